package app.dialog;

import android.os.Handler;
import android.os.Looper;

import app.lua.ConfigLib;
import app.lua.LuaRunner;

import java.util.Map;

import net.jalvovia.ResponseCallback;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

/**
 * Hands the reply of a Lua {@code Http().call(onOk, onErr)} to the script's callbacks on the main
 * thread: onOk(code, body, headers) for a 2xx reply, onErr(message) otherwise. A callback given as
 * a name instead of a function is looked up in the globals of the script that built the request.
 */
public final class LuaResponseCallback implements ResponseCallback {
    public final ConfigLib host;
    public final LuaValue onResponse;
    public final LuaValue onError;
    public final int kind;

    public LuaResponseCallback(ConfigLib host, LuaValue onResponse, LuaValue onError, int kind) {
        this.host = host;
        this.onResponse = onResponse;
        this.onError = onError;
        this.kind = kind;
    }

    @Override
    public void onResponse(Map headers, int statusCode, String body) {
        post(onResponse, LuaValue.varargsOf(new LuaValue[]{
                LuaValue.valueOf(statusCode), LuaValue.valueOf(body), CoerceJavaToLua.coerce(headers)}));
    }

    @Override
    public void onError(Exception e) {
        if (onError != null) {
            String message = e.getMessage() != null ? e.getMessage() : e.toString();
            post(onError, LuaValue.valueOf(message));
        }
    }

    private void post(LuaValue callback, Varargs args) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                LuaValue function = callback;
                if (!function.isfunction() && host.name instanceof Globals) {
                    function = ((Globals) host.name).get(callback.tojstring());
                }
                function.invoke(args);
            } catch (Exception ex) {
                ((LuaRunner) host.content).reportConfigError("[7]:" + ex.getMessage());
            }
        });
    }
}
