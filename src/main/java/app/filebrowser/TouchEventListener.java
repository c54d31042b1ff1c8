/*
 * Watches touches on the file list and, on each initial finger-down, posts a popup dismissal
 * through FileListFragment.postDismissPopup without consuming the event.
 */
package app.filebrowser;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public final class TouchEventListener implements RecyclerView.OnItemTouchListener {

    public final FileListFragment owner;

    public TouchEventListener(FileListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                FileListFragment.postDismissPopup(owner);
                break;
            }
        }
        // Returning false leaves every gesture to the RecyclerView and its rows, so scrolling and
        // taps work as usual.
        return false;
    }
}
