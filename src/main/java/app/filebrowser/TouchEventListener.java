package app.filebrowser;

import android.view.MotionEvent;

import androidx.recyclerview.widget.a1_2;

public final class TouchEventListener implements a1_2 {

    public final FileListFragment owner;

    public TouchEventListener(FileListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void c(MotionEvent e) {
    }

    @Override
    public final void e(boolean disallowIntercept) {
    }

    @Override
    public final boolean a(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Any new touch dismisses the popup. getActionMasked makes secondary fingers
                // report ACTION_POINTER_DOWN, so they do not trigger it.
                FileListFragment.postDismissPopup(owner);
                break;
            }
        }
        // Always false, so touches are never intercepted and still reach the list items.
        return false;
    }
}
