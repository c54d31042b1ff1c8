/*
 * Click listener that forwards a click to one of three button handlers on an AnnouncementPopup.
 * The handler is chosen by a mode fixed at construction.
 */
package com.milelia;

import android.view.View;

public final class AnnouncementButtonListener implements View.OnClickListener {

    public final int mode;
    public final AnnouncementPopup popup;

    public AnnouncementButtonListener(AnnouncementPopup popup, int mode) {
        this.mode = mode;
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 picks the first handler and 1 the second. Any other value, negative ones
        // included, falls to the third.
        switch (mode) {
            case 0:
                popup.dismissByButton1(view);
                break;
            case 1:
                popup.dismissByButton2(view);
                break;
            default:
                popup.dismissByButton3(view);
                break;
        }
    }
}
