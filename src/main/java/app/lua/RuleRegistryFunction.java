package app.lua;

import app.data.NodeInfo2;
import java.util.ArrayList;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;

import org.luaj.vm2.lib.LibFunction;

/**
 * Kind 0 appends a node to owner.host.nodeList, and kind 1 with no arguments empties that list.
 */
public final class RuleRegistryFunction extends LibFunction {
    public final int kind;
    public final EditorLibrary owner;

    @Override
    public LuaValue call() {
        switch (kind) {
            case 1:
                owner.host.nodeList.clear();
                return LuaValue.NONE;
        }
        return super.call();
    }

    public RuleRegistryFunction(
        EditorLibrary library,
        int kindd) {
        this.owner = library;
        this.kind = kindd;
    }

    @Override
    public LuaValue call(LuaValue a, LuaValue b) {
        switch (kind) {
            case 0:
                NodeInfo2 node = new NodeInfo2();
                node.nodeName = a.toString();
                ArrayList<String> arrayList = new ArrayList<>();
                if (b.istable()) {
                    LuaTable checktable = b.checktable();
                    // An empty table only logs a message; the node is still added, with no
                    // patterns.
                    if (checktable.length() == 0) {
                        owner.host.logMessage(a + " 节点名定位规则数组 null");
                    }
                    int i = 1;
                    // Reads Lua's 1-based array part up to the border reported by length().
                    while (i <= checktable.length()) {
                        arrayList.add(checktable.get(i).toString());
                        i++;
                    }
                } else {
                    // A non-table b becomes the node's single pattern.
                    arrayList.add(b.toString());
                }
                node.regexList = arrayList;
                owner.host.nodeList.add(node);
                return LuaValue.NONE;
        }
        return super.call(a, b);
    }

    @Override
    public LuaValue call(LuaValue a, LuaValue b, LuaValue c) {
        switch (kind) {
            case 0:
                NodeInfo2 node = new NodeInfo2();
                node.nodeName = a.toString();
                ArrayList<String> arrayList = new ArrayList<>();
                // Two anchored patterns are built, c first and then b, each matching a bracketed
                // line. For example, c="y" gives ^\s*\[y\]\s*$. Regex characters in b or c keep
                // their meaning.
                arrayList.add("^\\s*\\[" + c.toString() + "\\]\\s*$");
                arrayList.add("^\\s*\\[" + b.toString() + "\\]\\s*$");
                node.regexList = arrayList;
                owner.host.nodeList.add(node);
                return LuaValue.NONE;
        }
        return super.call(a, b, c);
    }
}
