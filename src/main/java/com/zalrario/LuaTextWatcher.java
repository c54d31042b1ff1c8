package com.zalrario;

import android.text.Editable;
import android.text.TextWatcher;

import org.luaj.vm2.LuaValue;

// 文本变化监听器
public final class LuaTextWatcher implements TextWatcher {
    final LuaEditText p;
    final LuaValue func;
    public LuaTextWatcher(LuaEditText p, LuaValue func) {
        this.p = p;
        this.func = func;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Errors from the Lua function are swallowed, and its boolean result is discarded.
        try {
            if (func != null) {
                func.call().toboolean();
            }
        }
        catch (Exception e) {
        }
    }
}
