/*
 * Toggles a popup's card between a white and a #888888 background, keeping the current choice in
 * the popup's shared darkmode flag, or closes the popup for any kind other than 0 and 1.
 */
package com.milelia;

import android.graphics.Color;
import android.view.View;

import androidx.cardview.widget.CardView;

/**
 * 切换卡片背景色
 */
public final class CardToggleListener implements View.OnClickListener {

    public final int kind;
    public final PicPopup popup;

    public CardToggleListener(PicPopup popup, int kind) {
        this.kind = kind;
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            // Kinds 0 and 1 run the same toggle on the same flag, so each click reverses the last
            // one: with darkmode false a click sets it true and applies #888888, and the next
            // click restores white.
            case 0: {
                if (popup.darkmode) {
                    popup.darkmode = false;
                    popup.cardView.setCardBackgroundColor(0xFFFFFFFF);
                } else {
                    popup.darkmode = true;
                    popup.cardView.setCardBackgroundColor(Color.parseColor("#888888"));
                }
                break;
            }
            case 1: {
                if (popup.darkmode) {
                    popup.darkmode = false;
                    popup.cardView.setCardBackgroundColor(0xFFFFFFFF);
                } else {
                    popup.darkmode = true;
                    popup.cardView.setCardBackgroundColor(Color.parseColor("#888888"));
                }
                break;
            }
            default: {
                popup.dismiss();
            }
        }
    }
}
