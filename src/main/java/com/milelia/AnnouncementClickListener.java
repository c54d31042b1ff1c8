package com.milelia;

import android.view.View;

import j7.d0_2;

/**
 * Mode 0 runs the first button's action, 1 the second, and any other value the third. The callback
 * is passed through unchanged.
 */
public final class AnnouncementClickListener implements View.OnClickListener {

    public final int mode;
    public final AnnouncementPopup popup;
    public final d0_2 callback;

    public AnnouncementClickListener(AnnouncementPopup popup, d0_2 callback, int mode) {
        this.mode = mode;
        this.popup = popup;
        this.callback = callback;
    }

    @Override
    public final void onClick(View p1) {
        switch (mode) {
            case 0:
                AnnouncementPopup.runButton1Action(popup, callback, p1);
                break;
            case 1:
                AnnouncementPopup.runButton2Action(popup, callback, p1);
                break;
            default:
                AnnouncementPopup.runButton3Action(popup, callback, p1);
                break;
        }
    }
}
