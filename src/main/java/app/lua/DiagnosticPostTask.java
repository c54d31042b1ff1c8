/*
 * Runs on the main thread to add one error diagnostic to a code editor, using the DiagnosticsLib
 * owner's shared list as the record of every diagnostic added so far. It appends the new region to
 * that list, swaps in a fresh container and refills it from the whole list, so earlier entries
 * stay visible.
 */
package app.lua;

import io.github.rosemoe.sora.widget.CodeEditor;

import io.github.rosemoe.sora.lang.diagnostic.DiagnosticDetail;
import io.github.rosemoe.sora.lang.diagnostic.DiagnosticRegion;
import io.github.rosemoe.sora.lang.diagnostic.DiagnosticsContainer;

import java.util.ArrayList;
import java.util.List;

public final class DiagnosticPostTask implements Runnable {
    public final String detail;
    public final DiagnosticsLib owner;
    public final int line;
    public final int column;
    public final String title;

    public DiagnosticPostTask(DiagnosticsLib owner, int line, int column, String title, String detail) {
        this.owner = owner;
        this.line = line;
        this.column = column;
        this.title = title;
        this.detail = detail;
    }

    @Override
    public final void run() {
        // Nothing happens until the owner has been given an editor.
        if (owner.content != null) {
            List<DiagnosticRegion> list = new ArrayList<>();
            list.add(
                    new DiagnosticRegion(line, column, DiagnosticRegion.SEVERITY_ERROR, 0L,
                            new DiagnosticDetail(title, detail, null, null)));
            ((List) owner.context).addAll(list);
            // replace the editor's diagnostics with every entry collected so far
            ((CodeEditor) owner.content).setDiagnostics(new DiagnosticsContainer(true));
            DiagnosticsContainer diagnostics = ((CodeEditor) owner.content).getDiagnostics();
            // Locks the container while filling it, matching the lock taken when it is reset.
            synchronized (diagnostics) {
                diagnostics.addDiagnostics((List) owner.context);
            }
        }
    }
}
