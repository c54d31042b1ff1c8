package com.milelia;

import android.view.View;

/**
 * Mode 0 dismisses through button 1, 1 through button 2, and any other value through button 3.
 */
public final class AnnouncementButtonListener implements View.OnClickListener {

    public final int mode;
    public final AnnouncementPopup popup;

    public AnnouncementButtonListener(AnnouncementPopup popup, int mode) {
        this.mode = mode;
        this.popup = popup;
    }

    @Override
    public final void onClick(View p1) {
        switch (mode) {
            case 0:
                popup.dismissByButton1(p1);
                break;
            case 1:
                popup.dismissByButton2(p1);
                break;
            default:
                popup.dismissByButton3(p1);
                break;
        }
    }
}
