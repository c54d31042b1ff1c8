package app.translate;

import app.filebrowser.FileListFragment;

/**
 * Posted to the main thread after a listing has put its back row in place: the file list scrolls
 * to that row. The index the listing thread counted may be read before its posted rows are in, so
 * the row is found here, after them: the last row so far.
 */
public final class FileListScrollTask implements Runnable {
    public final int index;
    public final int kind;
    public final Object target;

    public FileListScrollTask(int index, int kind, Object target) {
        this.index = index;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        FileListFragment fragment = (FileListFragment) target;
        if (fragment.recyclerView != null) {
            fragment.recyclerView.scrollToPosition(Math.max(0, fragment.itemList.size() - 1));
        }
    }
}
