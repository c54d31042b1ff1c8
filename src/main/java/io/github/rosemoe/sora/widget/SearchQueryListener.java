/*
 * Forwards the search bar's text to the owner editor's searcher. Each change restarts a search
 * with SearchOptions(false, false), and submitting jumps to the next match.
 */
package io.github.rosemoe.sora.widget;

import android.widget.SearchView;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {

    public final SearchActionModeCallback owner;

    public SearchQueryListener(SearchActionModeCallback owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        owner.editor.getSearcher().gotoNext();
        // Returning false lets the SearchView also run its default submit handling.
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // A null or empty query stops the search instead of searching for nothing.
        if (newText != null && !newText.isEmpty())
            owner.editor.getSearcher().search(newText,
                    new EditorSearcher.SearchOptions(false, false));
        else
            owner.editor.getSearcher().stopSearch();
        return false;
    }
}
