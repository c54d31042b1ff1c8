/*
 * Applies one deferred UI update chosen by kind: kind 0 reports removed rows and kind 1 changed
 * rows to a FileListFragment's adapter, while any other kind writes a folder and file count into a
 * TextView held by a PayloadTask.
 */
package app.filebrowser;

import android.widget.TextView;

public final class ListNotifyTask implements Runnable {

    public final int kind;
    public final Object target;
    public final int start;
    public final int count;

    public ListNotifyTask(Object target, int start, int count, int kind) {
        this.kind = kind;
        this.target = target;
        this.start = start;
        this.count = count;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                FileListAdapter listAdapter = ((FileListFragment) target).adapter;
                if (listAdapter != null) {
                    // lastSelected is reset to -1 before the range is announced, dropping any
                    // stored selection position.
                    listAdapter.lastSelected = -1;
                    listAdapter.notifyItemRangeRemoved(start, count);
                }
                break;
            }
            case 1: {
                FileListAdapter listAdapter = ((FileListFragment) target).adapter;
                if (listAdapter != null) {
                    listAdapter.lastSelected = -1;
                    listAdapter.notifyItemRangeChanged(start, count);
                }
                break;
            }
            // Here target must be the PayloadTask object. start carries the folder count and count the
            // file count.
            default: {
                ((TextView) ((androidx.appcompat.widget.PayloadTask) target).payload).setText("文件夹：" + start + "     文件：" + count);
                break;
            }
        }
    }
}
