/*
 * Serves two separate Lua roles chosen by constructor. Kind 0, built from a LuaRunner, hands out
 * diagnostics tables whose add and clear entries share this object's list and the runner's editor;
 * its four-argument form also adds a diagnostic at once. Kind 1, built from an EditorLibrary,
 * forwards keywords to addNodeKeyword, taking the node name and match rule from the arguments or
 * from values fixed at construction. The context, name and content fields hold different objects
 * per kind, so each branch casts them to the type its constructor stored.
 */
package app.lua;

import android.os.Handler;
import android.os.Looper;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;

import java.util.ArrayList;

import org.luaj.vm2.lib.LibFunction;

public final class DiagnosticsLib extends LibFunction {
    public final int kind;
    /**
     * For kind 0, the diagnostics list shared with every add and clear built from this object; for
     * kind 1, the EditorLibrary that receives keywords.
     */
    public final Object context;
    public Object name;
    /**
     * For kind 0 it is re-read from the runner's editor on every table-producing call, so a
     * replaced editor is picked up, and it stays null until the first such call.
     */
    public Object content;

    public DiagnosticsLib(LuaRunner host) {
        kind = 0;
        context = new ArrayList<>();
        name = host;
    }

    public DiagnosticsLib(EditorLibrary host) {
        kind = 1;
        context = host;
        name = "";
        content = "";
    }

    public DiagnosticsLib(EditorLibrary host, String nodeName, String matchRule) {
        kind = 1;
        context = host;
        name = "";
        name = nodeName;
        content = matchRule;
    }

    public DiagnosticsLib(EditorLibrary host, String nodeName) {
        kind = 1;
        context = host;
        name = "";
        content = "";
        name = nodeName;
    }

    @Override
    public final LuaValue call() {
        switch (kind) {
            case 0:
                content = ((LuaRunner) name).editor;
                LuaValue table = LuaValue.tableOf();
                table.set("add", new DiagnosticsFunction(this, 0));
                table.set("clear", new DiagnosticsFunction(this, 1));
                return table;
        }
        return super.call();
    }

    @Override
    public final LuaValue call(LuaValue a) {
        switch (kind) {
            // One argument: the node name and rule come from construction, each table element from
            // index 1 to its length becomes a keyword, and the regex flag is false.
            case 1:
                if (a.istable()) {
                    LuaTable t = a.checktable();
                    for (int i = 1; i <= t.length(); ++i) {
                        LuaValue key = t.get(i);
                        String keyword = key.toString();
                        ((EditorLibrary) context).addNodeKeyword(name.toString(), (String) content, keyword, false);
                    }
                } else {
                    ((EditorLibrary) context).addNodeKeyword((String) name, (String) content, a.toString(), false);
                }
                return NONE;
        }
        return super.call(a);
    }

    @Override
    public final LuaValue call(LuaValue a, LuaValue b) {
        switch (kind) {
            case 1:
                // Two arguments: the first replaces the stored rule for this call only.
                if (b.istable()) {
                    LuaTable t = b.checktable();
                    for (int i = 1; i <= t.length(); ++i) {
                        LuaValue key = t.get(i);
                        String keyword = key.toString();
                        ((EditorLibrary) context).addNodeKeyword((String) name, a.toString(), keyword, false);
                    }
                } else {
                    ((EditorLibrary) context).addNodeKeyword((String) name, a.toString(), b.toString(), false);
                }
                return NONE;
        }
        return super.call(a, b);
    }

    @Override
    public final LuaValue call(LuaValue a, LuaValue b, LuaValue c) {
        switch (kind) {
            case 1:
                // Three arguments: the node name and rule both come from the call, ignoring the
                // stored ones.
                if (c.istable()) {
                    LuaTable t = c.checktable();
                    for (int i = 1; i <= t.length(); ++i) {
                        LuaValue key = t.get(i);
                        String keyword = key.toString();
                        ((EditorLibrary) context).addNodeKeyword(a.toString(), b.toString(), keyword, false);
                    }
                } else {
                    ((EditorLibrary) context).addNodeKeyword(a.toString(), b.toString(), c.toString(), false);
                }
                return NONE;
        }
        return super.call(a, b, c);
    }

    @Override
    public final LuaValue call(LuaValue a, LuaValue b, LuaValue c, LuaValue d) {
        switch (kind) {
            case 0:
                content = ((LuaRunner) name).editor;

                int line = a.toint();
                int column = b.toint();
                String title = c.toString();
                String msg = d.toString();

                LuaValue table = LuaValue.tableOf();
                table.set("add", new DiagnosticsFunction(this, 0));
                table.set("clear", new DiagnosticsFunction(this, 1));

                // Posts straight away, unlike the no-argument call, which only returns the table.
                new Handler(Looper.getMainLooper()).post(new DiagnosticPostTask(this, line, column, title, msg));
                return table;
            case 1:
                // Four arguments add the same way as three, but d supplies the flag for every
                // keyword instead of false.
                if (c.istable()) {
                    LuaTable t = c.checktable();
                    for (int i = 1; i <= t.length(); ++i) {
                        LuaValue key = t.get(i);
                        String keyword = key.toString();
                        ((EditorLibrary) context).addNodeKeyword(a.toString(), b.toString(), keyword, d.toboolean());
                    }
                } else {
                    ((EditorLibrary) context).addNodeKeyword(a.toString(), b.toString(), c.toString(), d.toboolean());
                }
                return NONE;
        }
        return super.call(a, b, c, d);
    }
}
