/*
 * Encodes or decodes URL form text as UTF-8. Kind 0 decodes and any other kind encodes; a failure
 * prints its stack trace and returns nil.
 */
package app.lua;

import org.luaj.vm2.LuaValue;

import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.luaj.vm2.lib.LibFunction;

public final class UrlCodecFunction extends LibFunction {
    public final int kind;

    @Override
    public LuaValue call(LuaValue a) {
        LuaValue luaValue;
        switch (kind) {
            case 0:
                try {
                    // URLDecoder turns + into a space and throws on a malformed sequence such as
                    // "%zz", which the catch turns into nil.
                    luaValue = LuaValue.valueOf(URLDecoder.decode(a.toString(), StandardCharsets.UTF_8.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                    luaValue = LuaValue.NIL;
                }
                return luaValue;
            default: {
                    try {
                        // URLEncoder writes a space as + rather than %20, so "a b" becomes "a+b".
                        luaValue = LuaValue.valueOf(URLEncoder.encode(a.toString(), StandardCharsets.UTF_8.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        luaValue = LuaValue.NIL;
                    }
                    return luaValue;
                }
        }
    }

    public UrlCodecFunction(int kind) {
        this.kind = kind;
    }
}
