/*
 * Click listener that passes the clicked view and a Lua callback to one of three per-button
 * methods on an AnnouncementPopup, chosen by a mode fixed at construction.
 */
package com.milelia;

import android.view.View;

import org.luaj.vm2.LuaValue;

public final class AnnouncementClickListener implements View.OnClickListener {

    public final int mode;
    public final AnnouncementPopup popup;
    public final LuaValue callback;

    public AnnouncementClickListener(AnnouncementPopup popup, LuaValue callback, int mode) {
        this.mode = mode;
        this.popup = popup;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        // Same mapping as the button listener: 0 and 1 pick the first two methods and every other
        // value picks the third. The callback reference is handed over as given.
        switch (mode) {
            case 0:
                popup.invokeButton1Callback(callback, view);
                break;
            case 1:
                popup.invokeButton2Callback(callback, view);
                break;
            default:
                popup.invokeButton3Callback(callback, view);
                break;
        }
    }
}
