/*
 * Combines five check boxes into one bit mask, stores it in the shared preferences of an
 * UnplottableCharPopup, and then closes that popup.
 */
package com.milelia;

import android.view.View;
import android.widget.CheckBox;

public final class CharFilterClickListener implements View.OnClickListener {
    public final UnplottableCharPopup popup;
    public final CheckBox bit1Box;
    public final CheckBox bit2Box;
    public final CheckBox bit4Box;
    public final CheckBox bit8Box;
    public final CheckBox bit16Box;


    public CharFilterClickListener(
            UnplottableCharPopup popup,
            CheckBox bit1Box,

            CheckBox bit2Box,

            CheckBox bit4Box,

            CheckBox bit8Box,

            CheckBox bit16Box

    ) {
        this.popup = popup;
        this.bit1Box = bit1Box;
        this.bit2Box = bit2Box;
        this.bit4Box = bit4Box;
        this.bit8Box = bit8Box;
        this.bit16Box = bit16Box;
    }



    @Override
    public final void onClick(View view) {
        // Each checked box sets its own bit, so every combination gives a distinct value: with the
        // first and third boxes checked, flags = 1 | 4 = 5, and with none checked, 0 is stored.
        int flags = 0;
        if (bit1Box.isChecked()) flags |= 1;

        if (bit2Box.isChecked()) flags |= 2;

        if (bit4Box.isChecked()) flags |= 4;

        if (bit8Box.isChecked()) flags |= 8;

        if (bit16Box.isChecked()) flags |= 16;


        // commit() writes synchronously, so the value is saved before the popup is dismissed.
        popup.prefs.edit().putInt("不可打印字符", flags).commit();
        popup.dismiss();
    }
}
