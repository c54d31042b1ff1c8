/*
 * Updates a TextView label while a seek bar moves. Kind 0 shows 字体大小 as the progress plus 8, and
 * any other kind shows 间距比 as the raw progress, matching what PopupActionListener kinds 3 and 4
 * store.
 */
package com.milelia;

import android.widget.SeekBar;
import android.widget.TextView;

public final class SeekBarLabelListener implements SeekBar.OnSeekBarChangeListener {

    public final int kind;
    public final TextView label;

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // 必须实现，但可为空
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // 必须实现，但可为空
    }

    public SeekBarLabelListener(TextView label, int kind) {
        this.kind = kind;
        this.label = label;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (kind) {
            case 0: {
                // Progress 0 displays 8, the smallest size the bar can save.
                this.label.setText("字体大小：" + (seekBar.getProgress() + 8));
                break;
            }
            default: {
                this.label.setText("间距比：" + seekBar.getProgress());
                break;
            }
        }
    }
}
