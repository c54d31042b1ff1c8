package io.github.rosemoe.sora.widget;

import android.widget.SearchView;

public final class ImageGetterImpl implements SearchView.OnQueryTextListener {

    public final DrawableLoaderTask owner;

    public ImageGetterImpl(DrawableLoaderTask owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        owner.editor.getSearcher().gotoNext();
        // Returning false leaves the submit to the SearchView's default handling.
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        DrawableLoaderTask task = owner;
        // A null or empty query stops the search instead of searching for nothing.
        if (newText != null && !newText.isEmpty())
            task.editor.getSearcher().search(newText,
                    new EditorSearcher.SearchOptions(false, false));
        else
            task.editor.getSearcher().stopSearch();
        return false;
    }
}
