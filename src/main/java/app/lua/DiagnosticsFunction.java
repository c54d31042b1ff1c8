/*
 * Implements the add and clear entries of a diagnostics table, both working on the owner's shared
 * list and editor. Add posts a task to the main thread and returns a fresh table with the same two
 * entries, so calls can be chained. Clear acts at once on the caller's thread.
 */
package app.lua;

import android.os.Handler;
import android.os.Looper;

import io.github.rosemoe.sora.widget.CodeEditor;

import org.luaj.vm2.LuaValue;

import java.util.List;

import org.luaj.vm2.lib.LibFunction;

import io.github.rosemoe.sora.lang.diagnostic.DiagnosticsContainer;

public final class DiagnosticsFunction extends LibFunction {
    public final DiagnosticsLib owner;

    public final int kind;

    public DiagnosticsFunction(DiagnosticsLib owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final LuaValue call() {
        switch (kind) {
            case 1:
                // Emptying the list also keeps later adds from re-showing old entries, since each
                // add refills the container from that list.
                if (owner.content != null) {
                    ((List) owner.context).clear();
                    DiagnosticsContainer diagnostics = ((CodeEditor) owner.content).getDiagnostics();
                    // An editor that has shown no diagnostics yet has no container.
                    if (diagnostics != null) {
                        synchronized (diagnostics) {
                            diagnostics.reset();
                        }
                    }
                }
                return NONE;
        }
        return super.call();
    }

    @Override
    public final LuaValue call(LuaValue a, LuaValue b, LuaValue c, LuaValue d) {
        switch (kind) {
            case 0:
                int line = a.toint();
                int column = b.toint();
                String title = c.toString();
                String msg = d.toString();

                LuaValue table = LuaValue.tableOf();
                table.set("add", new DiagnosticsFunction(owner, 0));
                table.set("clear", new DiagnosticsFunction(owner, 1));

                // The new table is returned before the posted task runs, so the diagnostic appears
                // only once the main thread reaches it.
                new Handler(Looper.getMainLooper()).post(new DiagnosticPostTask(owner, line, column, title, msg));
                return table;
        }
        return super.call(a, b, c, d);
    }
}
