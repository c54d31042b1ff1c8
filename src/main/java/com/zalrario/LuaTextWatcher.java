/*
 * Runs a Lua function once after each text change of a LuaEditText; the before and during
 * callbacks do nothing. The function gets no arguments, its result is discarded, and any exception
 * it throws is swallowed silently.
 */
package com.zalrario;

import android.text.Editable;
import android.text.TextWatcher;

import org.luaj.vm2.LuaValue;

// 文本变化监听器
public final class LuaTextWatcher implements TextWatcher {
    final LuaEditText editText;
    final LuaValue func;
    public LuaTextWatcher(LuaEditText editText, LuaValue func) {
        this.editText = editText;
        this.func = func;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        try {
            if (func != null) {
                func.call().toboolean();
            }
        }
        catch (Exception e) {
        }
    }
}
