/*
 * Keeps two radio buttons mutually exclusive after a click: the state first has after the click
 * decides, first keeps that state and second gets the opposite.
 */
package com.milelia;

import android.view.View;
import android.widget.RadioButton;

/**
 * 互斥勾选
 */
public final class RadioExclusiveListener implements View.OnClickListener {

    public final int kind;
    public final RadioButton first;
    public final RadioButton second;

    public RadioExclusiveListener(RadioButton first, RadioButton second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            // Both kinds end with the same states and differ only in the order of the two
            // setChecked calls; for example, if first is checked then second is cleared, and if
            // first is not checked then second is checked.
            case 0: {
                if (first.isChecked()) {
                    first.setChecked(true);
                    second.setChecked(false);
                } else {
                    first.setChecked(false);
                    second.setChecked(true);
                }
                break;
            }
            default: {
                if (first.isChecked()) {
                    second.setChecked(false);
                    first.setChecked(true);
                } else {
                    second.setChecked(true);
                    first.setChecked(false);
                }
            }
        }
    }
}
