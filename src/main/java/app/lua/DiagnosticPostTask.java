package app.lua;

import io.github.rosemoe.sora.widget.CodeEditor;

import diagnostic.Diagnostic;
import diagnostic.DiagnosticList;
import diagnostic.DiagnosticRange;

import java.util.ArrayList;
import java.util.List;

/**
 * Posted to the main looper; owner.content holds the editor and owner.context the list that
 * collects entries across posts.
 */
public final class DiagnosticPostTask implements Runnable {
    public final String detail;
    public final DiagnosticsLib owner;
    public final int line;
    public final int column;
    public final String title;

    public DiagnosticPostTask(DiagnosticsLib lib, int ln, int col, String t, String d) {
        owner = lib;
        line = ln;
        column = col;
        title = t;
        detail = d;
    }

    @Override
    public final void run() {
        // With no editor the entry is dropped and isn't kept for later.
        if (owner.content != null) {
            List<Diagnostic> list = new ArrayList<>();
            list.add(
                    new Diagnostic(
                            line, column, new DiagnosticRange(title, detail)));
            ((List) owner.context).addAll(list);
            // replace the editor's diagnostics with every entry collected so far
            ((CodeEditor) owner.content).setDiagnostics(new DiagnosticList(true));
            // The new list gets the whole collected list, so each post shows every earlier entry
            // again plus this one.
            DiagnosticList diagnostics = ((CodeEditor) owner.content).getDiagnostics();
            synchronized (diagnostics) {
                diagnostics.items.addAll((List) owner.context);
            }
        }
    }
}
