/*
 * Lets Lua query a string-keyed HashMap one or two levels deep. Kind 0 answers whether the key, or
 * the key and then an inner key, exists. Any other kind returns the value as a string, or nil. A
 * null map counts as empty. Keys are matched by toString, so the Lua number 1 looks up "1".
 */
package app.lua;

import org.luaj.vm2.LuaValue;

import java.util.HashMap;
import java.util.Map;

import org.luaj.vm2.lib.LibFunction;

public final class MapLookupFunction extends LibFunction {
    public final int kind;
    public final Map table;

    @Override
    public LuaValue call(LuaValue a) {
        switch (kind) {
            case 0:
                return LuaValue.valueOf(this.table != null && this.table.containsKey(a.toString()));
            default:
                return this.table == null || !this.table.containsKey(a.toString())
                        ? LuaValue.NIL
                        : LuaValue.valueOf(this.table.get(a.toString()).toString());
        }
    }

    @Override
    public LuaValue call(LuaValue a, LuaValue b) {
        switch (kind) {
            case 0:
                // The outer value is cast to Map, so with two arguments it must be a Map or null.
                // Null gives false here and nil below, and any other type makes the cast throw.
                return LuaValue.valueOf(this.table != null
                        && this.table.containsKey(a.toString())
                        && ((Map) this.table.get(a.toString())) != null
                        && ((Map) this.table.get(a.toString())).containsKey(b.toString()));
            default:
                if (this.table != null && this.table.containsKey(a.toString())) {
                    Map inner = (Map) this.table.get(a.toString());
                    if (inner != null && inner.containsKey(b.toString())) {
                        return LuaValue.valueOf(inner.get(b.toString()).toString());
                    }
                }
                return LuaValue.NIL;
        }
    }

    public MapLookupFunction(HashMap map, int kind) {
        this.table = map;
        this.kind = kind;
    }
}
