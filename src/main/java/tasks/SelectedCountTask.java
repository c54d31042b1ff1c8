package tasks;

import androidx.activity.SwitchTask;

import com.milelia.filelist.MultipleSelection;

/**
 * Main-thread half of a count read elsewhere. Kind 2 writes the number of checked rows, read by
 * SwitchTask 15, into its multiple-selection popup.
 */
public final class SelectedCountTask implements Runnable {
    public final int count;
    public final int kind;
    public final SwitchTask owner;

    public SelectedCountTask(int count, int kind, SwitchTask owner) {
        this.count = count;
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (kind == 2) {
            ((MultipleSelection) owner.target).countText.setText("已选择：" + count);
        }
    }
}
