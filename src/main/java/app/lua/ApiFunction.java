/*
 * Exposes host services to Lua through one function class whose integer kind picks the service.
 * Kind 0 builds announcement popups from zero to three arguments, kind 1 reads a file from
 * storage, and kind 2 reads an entry from the config package. The remaining kinds load Lua code
 * into a separate Globals and return a table whose get and run entries wrap it. The field helpers
 * at the end look names up in such a Globals and call them, turning any failure into nil. The only
 * state changed is host.assets, created lazily and kept on the runner.
 */
package app.lua;

import android.os.Environment;

import com.milelia.AnnouncementPopup;

import app.util.AppUtil;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import app.assets.FileLoader;

import org.luaj.vm2.lib.LibFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public final class ApiFunction extends LibFunction {
    public final LuaRunner host;
    public final int kind;

    public ApiFunction(LuaRunner runner, int kind) {
        this.kind = kind;
        host = runner;
    }

    @Override
    public final LuaValue call() {
        // Kind 0 is the only kind with zero-, two- and three-argument forms; every other kind
        // defers these arities to LibFunction.
        switch (kind) {
            case 0:
                return CoerceJavaToLua.coerce(new AnnouncementPopup(host.context));
        }
        return super.call();
    }

    @Override
    public final LuaValue call(LuaValue a) {
        switch (kind) {
            case 0:
                return CoerceJavaToLua.coerce(
                        new AnnouncementPopup(host.context, "", a.toString()));
            case 1: {
                StringBuilder text = new StringBuilder();
                // Reads only while external storage is mounted. An unmounted state, a missing
                // path, a directory or an IOException all give nil, while an empty file gives the
                // empty string.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    File file = new File(a.toString());
                    if (!file.exists()) {
                    } else if (file.isFile()) {
                        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                            String line = "";
                            int index = 0;
                            while ((line = reader.readLine()) != null) {
                                // Joins lines with \n but adds none after the last, so a file
                                // holding "a\nb\n" yields "a\nb".
                                if (0 != index++) {
                                    text.append("\n").append(line);
                                } else {
                                    text.append(line);
                                }
                            }
                            return LuaValue.valueOf(text.toString());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return NIL;
            }
            case 2: {
                String text = "";
                String entryName = a.toString();
                // The loader is created on first use and kept on the runner, so later reads
                // through any ApiFunction sharing that runner reuse it.
                if (host.assets == null) {
                    host.assets = new FileLoader(1);
                }
                try {
                    byte[] data = host.assets.readEntry(host.app.配置包路径, entryName);
                    if (data != null) {
                        text = new String(data, "UTF-8");
                    } else {
                        // Failures are reported through the runner, and the call still returns a
                        // string, empty in that case, never nil.
                        host.reportConfigError("[5]:无法读取“" + entryName + "”文件");
                    }
                } catch (Exception e) {
                    host.reportConfigError("[6]:" + e.getMessage());
                }
                return LuaValue.valueOf(text);
            }
            case 3: {
                LuaValue table;
                // Loads the named asset's text into its own Globals; if reading or loading throws,
                // the script gets nil instead of a table.
                try {
                    Globals globals = host.loadGlobals(AppUtil.readAsset(host.context, a.toString()));
                    table = LuaValue.tableOf();
                    table.set("get", new LuaProxyFunction(this, globals, 0));
                    table.set("run", new LuaProxyFunction(this, globals, 1));
                } catch (Exception e) {
                    table = NIL;
                }
                return table;
            }
            // Hands the argument text straight to loadGlobals, where kind 3 first reads it from an
            // asset. Unlike kind 3, any exception here propagates to the Lua caller.
            case 4: {
                Globals globals = host.loadGlobals(a.toString());
                LuaValue table = LuaValue.tableOf();
                table.set("get", new LuaProxyFunction(this, globals, 0));
                table.set("run", new LuaProxyFunction(this, globals, 1));
                return table;
            }
            // Every kind above 4 or below 0 loads a module by name instead.
            default: {
                Globals globals = host.loadModule(a.toString());
                LuaValue table = LuaValue.tableOf();
                table.set("get", new LuaProxyFunction(this, globals, 0));
                table.set("run", new LuaProxyFunction(this, globals, 1));
                return table;
            }
        }
    }

    @Override
    public final LuaValue call(LuaValue a, LuaValue b) {
        switch (kind) {
            case 0:
                return CoerceJavaToLua.coerce(
                        new AnnouncementPopup(host.context, a.toString(), b.toString()));
        }
        return super.call(a, b);
    }

    @Override
    public final LuaValue call(LuaValue a, LuaValue b, LuaValue c) {
        switch (kind) {
            case 0:
                return CoerceJavaToLua.coerce(new AnnouncementPopup(host.context, a.toString(),
                        b.toString(), c.toboolean()));
        }
        return super.call(a, b, c);
    }

    /**
     * Looks up a global by the key's string form; a null env or an exception during lookup gives
     * nil.
     */
    public final LuaValue getField(Globals env, LuaValue key) {
        try {
            return env != null ? env.get(key.toString()) : NIL;
        } catch (Exception e) {
            return NIL;
        }
    }

    /**
     * Calls the named global with no arguments. A null env, a missing name (nil is not callable)
     * and an error raised inside the call all collapse to nil, so a caller cannot tell them apart.
     */
    public final LuaValue callField(Globals env, LuaValue key) {
        try {
            return env != null ? env.get(key.toString()).call() : NIL;
        } catch (Exception e) {
            return NIL;
        }
    }

    /**
     * Same as callField but passes one argument; the two- and three-argument forms below follow
     * the same rule.
     */
    public final LuaValue callFieldArg1(Globals env, LuaValue key, LuaValue a) {
        try {
            return env != null ? env.get(key.toString()).call(a) : NIL;
        } catch (Exception e) {
            return NIL;
        }
    }

    public final LuaValue callFieldArg2(Globals env, LuaValue key, LuaValue a, LuaValue b) {
        try {
            return env != null ? env.get(key.toString()).call(a, b) : NIL;
        } catch (Exception e) {
            return NIL;
        }
    }

    public final LuaValue callFieldArg3(Globals env, LuaValue key, LuaValue a, LuaValue b, LuaValue c) {
        try {
            return env != null ? env.get(key.toString()).call(a, b, c) : NIL;
        } catch (Exception e) {
            return NIL;
        }
    }
}
