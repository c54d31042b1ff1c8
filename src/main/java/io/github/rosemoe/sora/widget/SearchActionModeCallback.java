/*
 * Runs the editor's search action mode. Creating it sets startedActionMode to 1, adds four menu
 * items and adds a SearchView whose text goes to SearchQueryListener; destroying it resets the
 * flag to 0 and stops the search. Menu item ids 0 to 3 select next, previous, replace and replace
 * all, and the two replace items open a dialog whose confirm button is a ReplaceClickListener.
 */
package io.github.rosemoe.sora.widget;

import android.app.AlertDialog;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.SearchView;

import com.galnero2.R;

import io.github.rosemoe.sora.I18nConfig;

public final class SearchActionModeCallback implements ActionMode.Callback {

    public final CodeEditor editor;

    public SearchActionModeCallback(CodeEditor editor) {
        this.editor = editor;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        CodeEditor editor1 = editor;
        editor1.startedActionMode = 1;
        // These item ids are the cases onActionItemClicked switches on, so any change must be made
        // in both places.
        menu.add(0, 0, 0, I18nConfig.getResourceId(R.string.sora_editor_next)).
                setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(0, 1, 0, I18nConfig.getResourceId(R.string.sora_editor_last)).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(0, 2, 0, I18nConfig.getResourceId(R.string.sora_editor_replace)).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(0, 3, 0, I18nConfig.getResourceId(R.string.sora_editor_replaceAll)).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER);

        SearchView searchView = new SearchView(editor1.getContext());
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        mode.setCustomView(searchView);
        searchView.performClick();
        searchView.setQueryHint(editor1.getContext().getString(
                I18nConfig.getResourceId(R.string.sora_editor_text_to_search)));
        // Both calls keep the SearchView expanded as a text field instead of a collapsed icon.
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);

        return true;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        CodeEditor editor1 = editor;
        // With no active query every item is ignored, including replace, so the dialog can only
        // open after a search has started.
        if (!editor1.getSearcher().hasQuery()) {
            return false;
        }
        switch (item.getItemId()) {
            case 0:
                editor1.getSearcher().gotoNext();
                break;
            case 1:
                editor1.getSearcher().gotoPrevious();
                break;
            case 2:
            case 3:
                // Ids 2 and 3 share one path; isReplaceAll only picks the dialog title and how
                // ReplaceClickListener replaces.
                boolean isReplaceAll = item.getItemId() == 3;
                EditText input = new EditText(editor1.getContext());
                input.setHint(I18nConfig.getResourceId(R.string.sora_editor_replacement));
                // Replace and replace-all share this dialog; its replace button hands off to
                // ReplaceClickListener, which also ends the mode.
                new AlertDialog.Builder(editor1.getContext())
                        .setTitle(I18nConfig.getResourceId(isReplaceAll ? R.string.sora_editor_replaceAll : R.string.sora_editor_replace))
                        .setView(input).setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(I18nConfig.getResourceId(R.string.sora_editor_replace),
                                new ReplaceClickListener(this, isReplaceAll, input, mode))
                        .show();
                break;
        }
        return false;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        CodeEditor editor1 = editor;
        editor1.startedActionMode = 0;
        // Ending the search here pairs with the searches SearchQueryListener starts while the mode
        // is open.
        editor1.getSearcher().stopSearch();
    }
}
