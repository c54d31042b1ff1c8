/*
 * Lets Lua scripts register editor data through one Java function object whose integer kind
 * decides what a call does. Kind 0 turns two or three arguments into a NodeInfo and hands it to
 * the owner's host. Other kinds pass keywords, or small JSON objects built from two or three
 * arguments, to EditorLibrary.addGlobalKeyword along with the stored name and flag. The flag field
 * is mutable and carries over to later calls on the same instance.
 */
package app.lua;

import app.data.NodeInfo;
import org.json.JSONObject;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;

import org.luaj.vm2.lib.LibFunction;

/**
 * Lua-callable entry whose behavior is chosen by kind; every handled call adds through owner.
 */
public final class AddFunction extends LibFunction {
    /**
     * Passed along as the name argument on every add; empty unless a constructor sets it.
     */
    public String name = "";
    public boolean flag = false;
    // 0 adds a node through the owner's host, any other kind adds global keywords
    public final int kind;
    public final EditorLibrary owner;

    public AddFunction(EditorLibrary owner) {
        kind = 1;
        this.owner = owner;
    }

    public AddFunction(EditorLibrary owner, String name) {
        kind = 0;
        this.owner = owner;
        this.name = name;
    }

    public AddFunction(EditorLibrary owner, boolean flag) {
        kind = 1;
        this.owner = owner;
        this.flag = flag;
    }

    /**
     * kind picks the behavior: 0 builds a node, any other value adds global keywords (one-argument
     * calls handle only 1).
     */
    public AddFunction(EditorLibrary owner, String name, boolean flag, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.name = name;
        this.flag = flag;
    }

    @Override
    public final LuaValue call(LuaValue a) {
        switch (kind) {
            case 1:
                // A table adds each element at indices 1 to its length as its own keyword. Any
                // other value is added once by its string form, so 5 becomes "5".
                if (a.istable()) {
                    LuaTable t = a.checktable();
                    for (int i = 1; i <= t.length(); ++i) {
                        LuaValue key = t.get(i);
                        String keyword = key.toString();
                        EditorLibrary.addGlobalKeyword(owner, name, keyword, flag);
                    }
                } else {
                    EditorLibrary.addGlobalKeyword(owner, name, a.toString(), flag);
                }
                return NONE;
        }
        // Kind 0 has no one-argument form, so it falls to LibFunction's default handling.
        return super.call(a);
    }

    @Override
    public final LuaValue call(LuaValue a, LuaValue b) {
        switch (kind) {
            case 0:
                NodeInfo info = new NodeInfo();
                info.nodeName = name;
                info.key = a.toString();
                info.message = EditorLibrary.joinLines(b);
                info.regex = flag;
                owner.host.addNodeDetail(info);
                return NONE;
            // Every non-zero kind lands here; a="x", b="y" gives
            // {"icon":"","title":"x","text":"y"}, with quotes in the values escaped.
            default:
                EditorLibrary.addGlobalKeyword(owner, name,
                        "{\"icon\":\"\",\"title\":" + JSONObject.quote(a.toString())
                                + ",\"text\":" + JSONObject.quote(b.toString()) + "}",
                        flag);
                return NONE;
        }
    }

    @Override
    public final LuaValue call(LuaValue a, LuaValue b, LuaValue c) {
        switch (kind) {
            case 0:
                NodeInfo info = new NodeInfo();
                info.nodeName = name;
                info.key = a.toString();
                info.message = EditorLibrary.joinLines(b);
                // A boolean third argument overwrites the stored flag, so it also applies to later
                // calls on this instance: after add("k","m",true), add("k2","m2") also marks its
                // node as regex. A non-boolean leaves the flag as it was.
                if (c.isboolean()) {
                    flag = c.toboolean();
                }
                info.regex = flag;
                owner.host.addNodeDetail(info);
                return NONE;
            // The three-argument JSON form also carries a tip: a="t", b="p", c="x" gives
            // {"icon":"","title":"t","tip":"p","text":"x"}.
            default:
                EditorLibrary.addGlobalKeyword(owner, name,
                        "{\"icon\":\"\",\"title\":" + JSONObject.quote(a.toString())
                                + ",\"tip\":" + JSONObject.quote(b.toString())
                                + ",\"text\":" + JSONObject.quote(c.toString()) + "}",
                        flag);
                return NONE;
        }
    }
}
