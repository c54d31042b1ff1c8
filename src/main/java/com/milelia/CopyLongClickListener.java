/*
 * On long press, shows a short 已复制 toast and copies the given TextView's current text using the
 * popup's context, returning true so the long press counts as handled.
 */
package com.milelia;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welrelio.TextUtil;

/**
 * 长按复制实现
 */
public final class CopyLongClickListener implements View.OnLongClickListener {

    public final DetailsPopup popup;
    public final TextView view;

    public CopyLongClickListener(DetailsPopup popup, TextView view) {
        this.popup = popup;
        this.view = view;
    }

    @Override
    public final boolean onLongClick(View v) {
        Toast.makeText(popup.context, "已复制", Toast.LENGTH_SHORT).show();
        TextUtil.copyText(popup.context, view.getText().toString());
        return true;
    }
}
