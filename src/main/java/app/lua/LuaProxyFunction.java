package app.lua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;

import org.luaj.vm2.lib.LibFunction;

/**
 * In the one-argument form, kind 0 reads a field of globals and every other kind calls it. Kind 1
 * forwards one to three extra arguments to the named field.
 */
public final class LuaProxyFunction extends LibFunction {
    public final int kind;
    public final ApiFunction api;
    public final Globals globals;

    @Override
    public LuaValue call(LuaValue a) {
        switch (kind) {
            case 0:
                return api.getField(globals, a);
        }
        // Any kind except 0 reaches this line, so kind 1 called with one argument calls the field
        // with no extras.
        return api.callField(globals, a);
    }

    @Override
    public LuaValue call(LuaValue a, LuaValue b) {
        switch (kind) {
            case 1:
                return api.callFieldArg1(globals, a, b);
        }
        return super.call(a, b);
    }

    @Override
    public LuaValue call(LuaValue a, LuaValue b, LuaValue c) {
        switch (kind) {
            case 1:
                return api.callFieldArg2(globals, a, b, c);
        }
        return super.call(a, b, c);
    }

    @Override
    public LuaValue call(LuaValue a, LuaValue b, LuaValue c, LuaValue d) {
        switch (kind) {
            case 1:
                return api.callFieldArg3(globals, a, b, c, d);
        }
        return super.call(a, b, c, d);
    }

    public LuaProxyFunction(ApiFunction api, Globals globals, int kind) {
        this.api = api;
        this.globals = globals;
        this.kind = kind;
    }
}
