/*
 * Click listener that routes each click to a static handler chosen by its fixed kind code: 0 goes
 * to LuaEditText, 1 to LuaImageView, and any other value to LuaTextView.
 */
package com.zalrario;

import android.view.View;

import org.luaj.vm2.LuaValue;

public final class ViewClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final LuaValue func;

    public ViewClickDispatcher(int kind, LuaValue func) {
        this.kind = kind;
        this.func = func;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: LuaEditText.dispatchClick(func, v); break;
            case 1: LuaImageView.invokeClick(func, v); break;
            default: LuaTextView.callClickAction(func, v); break;
        }
    }
}
