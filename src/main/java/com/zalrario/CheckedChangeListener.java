/*
 * Forwards a checkbox's checked-state changes to one Lua function, passing the new state as a Lua
 * boolean.
 */
package com.zalrario;

import android.widget.CompoundButton;

import org.luaj.vm2.LuaValue;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final LuaCheckBox checkBox;
    final LuaValue func;

    public CheckedChangeListener(LuaCheckBox checkBox, LuaValue func) {
        this.checkBox = checkBox;
        this.func = func;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A nil or non-function value makes every change a no-op; errors thrown by the Lua call
        // are not caught here.
        if (func != null && func.isfunction()) {
            func.call(LuaValue.valueOf(isChecked));
        }
    }
}
