/*
 * Runs the confirm action of the replace dialog. It replaces through the owner editor's searcher
 * with the dialog input's text, then ends the search action mode and dismisses the dialog.
 */
package io.github.rosemoe.sora.widget;

import android.content.DialogInterface;
import android.view.ActionMode;
import android.widget.EditText;

public final class ReplaceClickListener implements DialogInterface.OnClickListener {

    public final SearchActionModeCallback owner;
    public final ActionMode mode;
    public final EditText input;
    public final boolean replace;

    public ReplaceClickListener(SearchActionModeCallback owner, boolean replace, EditText input, ActionMode mode) {
        this.owner = owner;
        this.replace = replace;
        this.input = input;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EditorSearcher searcher = owner.editor.getSearcher();
        // For replace-all, finishing the mode is handed to replaceAll as its completion callback;
        // a single replace finishes it directly.
        if (replace)
            searcher.replaceAll(input.getText().toString(), mode::finish);
        else {
            searcher.replaceThis(input.getText().toString());
            mode.finish();
        }
        dialog.dismiss();
    }
}
