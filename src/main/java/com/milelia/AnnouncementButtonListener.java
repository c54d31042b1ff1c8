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
                AnnouncementPopup.dismissFromButton1(popup, p1);
                break;
            case 1:
                AnnouncementPopup.dismissFromButton2(popup, p1);
                break;
            default:
                AnnouncementPopup.dismissFromButton3(popup, p1);
                break;
        }
    }
}
