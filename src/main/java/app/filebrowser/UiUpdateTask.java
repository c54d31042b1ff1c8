/*
 * Applies a text to the fragment's UI: kind 0 sets the path label, and any other kind shows the
 * text as a short toast.
 */
package app.filebrowser;

import android.widget.Toast;

public final class UiUpdateTask implements Runnable {

    public final int kind;
    public final FileListFragment owner;
    public final String text;

    public UiUpdateTask(FileListFragment owner, String text, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                owner.pathText.setText(text);
                break;
            default:
                // requireContext throws if the fragment is detached when the task runs.
                Toast.makeText(owner.requireContext(), text, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
