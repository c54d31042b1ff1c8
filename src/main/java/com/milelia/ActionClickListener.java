/*
 * Handles a click in one of two ways chosen by kind: kind 0 copies an error message to the
 * clipboard, and any other kind overwrites the stored font value with an empty string and closes
 * the font popup.
 */
package com.milelia;

import android.content.Context;
import android.view.View;

import com.welrelio.TextUtil;

/**
 * 点击复制/重置字体
 */
public final class ActionClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                // 复制错误信息
                TranslateClickListener listener = (TranslateClickListener) this.target;
                TextUtil.copyText((Context) listener.extra, (String)listener.data);
                break;
            }
            default: {
                // 重置字体
                FontPopup popup = (FontPopup) this.target;
                popup.prefs.edit().putString(popup.prefKey, "").commit();
                popup.dismiss();
            }
        }
    }
}
