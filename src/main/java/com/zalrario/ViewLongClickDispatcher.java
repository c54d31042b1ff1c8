/*
 * Long-click listener that routes by a fixed kind code: 0 to LuaEditText, 1 to LuaImageView, and
 * any other value to LuaTextView. The chosen handler's boolean is returned as the consumed flag.
 */
package com.zalrario;

import android.view.View;

import org.luaj.vm2.LuaValue;

public final class ViewLongClickDispatcher implements View.OnLongClickListener {
    public final int kind;
    public final LuaValue func;

    public ViewLongClickDispatcher(int kind, LuaValue func) {
        this.kind = kind;
        this.func = func;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (kind) {
            case 0: return LuaEditText.dispatchLongClick(func, v);
            case 1: return LuaImageView.invokeLongClick(func, v);
            default: return LuaTextView.callLongClickAction(func, v);
        }
    }
}
