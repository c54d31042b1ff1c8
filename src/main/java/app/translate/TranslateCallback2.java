package app.translate;

import app.filebrowser.FileListFragment;

/**
 * Posted to the main thread after a listing has put its back row in place: the file list scrolls
 * to the given row, which is the top when the list was empty.
 */
public final class TranslateCallback2 implements Runnable {
    public final int index;
    public final int kind;
    public final Object target;

    public TranslateCallback2(int index, int kind, Object target) {
        this.index = index;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        FileListFragment fragment = (FileListFragment) target;
        if (fragment.recyclerView != null) {
            fragment.recyclerView.scrollToPosition(index);
        }
    }
}
