package com.zalrario;

import android.view.View;

import org.luaj.vm2.LuaValue;

public final class LongClickDispatcher2 implements View.OnLongClickListener {
    public final int kind;
    public final LuaValue func;

    public LongClickDispatcher2(int kind, LuaValue func) {
        this.kind = kind;
        this.func = func;
    }

    @Override
    public final boolean onLongClick(View v) {
        int k = this.kind;
        LuaValue f = this.func;
        // kind picks the target: 0 edit text, 1 image view, anything else text view. The result is
        // the consumed flag.
        switch (k) {
            case 0: return LuaEditText.dispatchLongClick(f, v);
            case 1: return LuaImageView.invokeLongClick(f, v);
            default: return LuaTextView.callLongClickAction(f, v);
        }
    }
}
