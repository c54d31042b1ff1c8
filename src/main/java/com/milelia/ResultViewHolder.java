/*
 * Pushes results into the views held by a ViewClickHandler. setResultText shows the text in the
 * handler's method TextView and replaces the contents of the StringBuilder in view with the same
 * text, so the shown text and the kept text stay equal.
 */
package com.milelia;

import android.graphics.Color;
import android.widget.TextView;

import app.dialog.ViewClickHandler;
import app.font.DispatchRunnable;
import app.photo.ListItem;

import java.util.ArrayList;

/**
 * 处理两种情况：设置文本和设置标签
 */
public final class ResultViewHolder {

    public final Object state;

    // 设置文本
    public ResultViewHolder(ViewClickHandler handler) {
        this.state = handler;
    }

    public final void setResultText(String text) {
        ViewClickHandler handler = (ViewClickHandler) state;
        ((TextView) handler.method).setText(text);
        ((StringBuilder) handler.view).setLength(0);
        ((StringBuilder) handler.view).append(text);
    }

    // 处理标签
    public ResultViewHolder() {
        this.state = new ArrayList();
    }

    /**
     * Marks the label with #FF257BC6 and fake bold text, then rewrites the owning ListItem: title
     * becomes summary, a colon and the label, so summary "abc" with label "en" gives "abc:en", and
     * url becomes the label.
     */
    public final void applyLabel(String label) {
        ViewClickHandler handler = (ViewClickHandler) state;
        ((TextView) handler.method).setTextColor(Color.parseColor("#FF257BC6"));
        ((TextView) handler.method).getPaint().setFakeBoldText(true);
        ((ListItem) ((DispatchRunnable) handler.context).owner).title =
                ((ListItem) ((DispatchRunnable) handler.context).owner).summary + ":" + label;
        ((ListItem) ((DispatchRunnable) handler.context).owner).url = label;
    }
}
