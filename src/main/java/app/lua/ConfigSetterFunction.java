/*
 * Exposes one RequestConfig to Lua through functions that differ only by kind: kind 0 sends the
 * request, kind 1 adds a header, and kinds 2 to 11 each overwrite one config field. Every instance
 * built on the same RequestConfig edits that one object, so a script sets fields first and calls
 * the kind 0 function last. Each send builds a fresh HttpClient over the config. Argument counts a
 * kind does not handle go to LibFunction's default call.
 */
package app.lua;

import app.dialog.LuaResponseCallback;
import net.jalvovia.HttpClient;
import net.jalvovia.RequestConfig;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;

public final class ConfigSetterFunction extends LibFunction {
    public final int kind;
    public final ConfigLib host;
    public final RequestConfig config;

    @Override
    public LuaValue call() {
        switch (kind) {
            case 0://get/post(无回调)
                // With zero arguments the request is sent with a null callback, so no response
                // reaches Lua.
                new HttpClient(config).execute(null);
                return LuaValue.NONE;
        }
        return super.call();
    }

    @Override
    public LuaValue call(LuaValue a) {
        switch (kind) {
            case 0://get/post
                // With one argument, a becomes the first handler of the LuaResponseCallback and
                // the second handler is null.
                new HttpClient(config).execute(new LuaResponseCallback(host, a, null, 14));
                return LuaValue.NONE;
            case 2://connectTimeout
                config.connectTimeout = a.toint();
                return LuaValue.NONE;
            case 3://useCache
                // Only a real Lua boolean true enables caching; a number or the string "true"
                // leaves it false.
                config.useCache = a.isboolean() && a.toboolean();
                return LuaValue.NONE;
            case 4://请求体参数
                config.body = a.toString();
                // Setters 4, 6 and 8 all write the same body field and reset both format flags, so
                // whichever runs last decides whether the body goes out as multipart, JSON or
                // plain data.
                config.isMultipart = true;
                config.isJson = false;
                return LuaValue.NONE;

            case 5://followRedirects
                config.followRedirects = a.isboolean() && a.toboolean();
                return LuaValue.NONE;
            case 6://请求体json参数
                config.body = a.toString();
                config.isJson = true;
                config.isMultipart = false;
                return LuaValue.NONE;
            case 7://contentType
                config.contentType = a.toString();
                return LuaValue.NONE;
            case 8:// data参数
                config.body = a.toString();//body
                config.isJson = false;
                config.isMultipart = false;
                return LuaValue.NONE;
            case 9://readTimeout
                config.readTimeout = a.toint();
                return LuaValue.NONE;
            case 10://method
                config.method = a.toString();
                return LuaValue.NONE;
            case 11:
                config.url = a.toString();
                return LuaValue.NONE;
        }
        return super.call(a);
    }

    @Override
    public LuaValue call(LuaValue a, LuaValue b) {
        switch (kind) {
            case 1://设置请求头
                String key = a.toString();
                String value = b.toString();
                config.headers.put(key, value);
                return LuaValue.NONE;
            case 0://get/post
                new HttpClient(config).execute(new LuaResponseCallback(host, a, b, 14));
                return LuaValue.NONE;
        }
        return super.call(a, b);
    }

    public ConfigSetterFunction(ConfigLib configLib, RequestConfig requestConfig, int kind) {
        this.host = configLib;
        this.config = requestConfig;
        this.kind = kind;
    }
}
