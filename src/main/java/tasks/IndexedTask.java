package tasks;

import androidx.activity.SwitchTask;

import com.milelia.filelist.MultipleSelection;

/**
 * Main-thread half of a count read elsewhere. Kind 2 writes the number of checked rows, read by
 * SwitchTask 15, into its multiple-selection popup.
 */
public final class IndexedTask implements Runnable {
    public final int index;
    public final int kind;
    public final SwitchTask owner;

    public IndexedTask(int index, int kind, SwitchTask owner) {
        this.index = index;
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (kind == 2) {
            ((MultipleSelection) owner.target).countText.setText("已选择：" + index);
        }
    }
}
