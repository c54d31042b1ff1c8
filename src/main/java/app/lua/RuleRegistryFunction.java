/*
 * Registers node-matching rules in the nodeList reached through the owning EditorLibrary's host.
 * Kind 0 appends a NodeSection holding a name and a list of regex patterns. Kind 1, called with no
 * arguments, clears the list. Rules accumulate across calls until cleared.
 */
package app.lua;

import app.data.NodeSection;
import java.util.ArrayList;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;

import org.luaj.vm2.lib.LibFunction;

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
        int kind) {
        this.owner = library;
        this.kind = kind;
    }

    @Override
    public LuaValue call(LuaValue a, LuaValue b) {
        switch (kind) {
            case 0:
                NodeSection node = new NodeSection();
                node.nodeName = a.toString();
                ArrayList<String> patterns = new ArrayList<>();
                // A Lua table is read as an array from index 1 to its length; any other value
                // becomes a single pattern. An empty table is logged but still registers the node,
                // with no patterns.
                if (b.istable()) {
                    LuaTable table = b.checktable();
                    if (table.length() == 0) {
                        owner.host.logMessage(a + " 节点名定位规则数组 null");
                    }
                    int i = 1;
                    while (i <= table.length()) {
                        patterns.add(table.get(i).toString());
                        i++;
                    }
                } else {
                    patterns.add(b.toString());
                }
                node.regexList = patterns;
                owner.host.nodeList.add(node);
                return LuaValue.NONE;
        }
        return super.call(a, b);
    }

    @Override
    public LuaValue call(LuaValue a, LuaValue b, LuaValue c) {
        switch (kind) {
            case 0:
                NodeSection node = new NodeSection();
                node.nodeName = a.toString();
                ArrayList<String> patterns = new ArrayList<>();
                // With three arguments, b and c are each wrapped as a pattern matching a bracketed
                // line, with c first. For example b = "main" gives ^\s*\[main\]\s*$, which matches
                // the line "  [main]  ". The names go in as written, so regex characters in them
                // keep their regex meaning.
                patterns.add("^\\s*\\[" + c.toString() + "\\]\\s*$");
                patterns.add("^\\s*\\[" + b.toString() + "\\]\\s*$");
                node.regexList = patterns;
                owner.host.nodeList.add(node);
                return LuaValue.NONE;
        }
        return super.call(a, b, c);
    }
}
