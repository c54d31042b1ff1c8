package com.zalrario;

import android.view.View;

import org.luaj.vm2.LuaValue;

public final class ClickDispatcher2 implements View.OnClickListener {
    public final int kind;
    public final LuaValue func;

    public ClickDispatcher2(int kind, LuaValue func) {
        this.kind = kind;
        this.func = func;
    }

    @Override
    public final void onClick(View v) {
        int k = this.kind;
        LuaValue f = this.func;
        // kind picks the handler: 0 edit text, 1 image view, any other value text view.
        switch (k) {
            case 0: LuaEditText.dispatchClick(f, v); break;
            case 1: LuaImageView.invokeClick(f, v); break;
            default: LuaTextView.callClickAction(f, v); break;
        }
    }
}
