/*
 * Routes a long click to the static long-click hook of the widget class the kind code names and
 * returns that hook's result, where true tells Android the long press was consumed. Unlike
 * ClickDispatcher, any kind other than 0, 1 or 2 falls to the LuaSwitch branch, so the button must
 * then be a LuaSwitch.
 */
package com.zalrario;

import android.view.View;
import android.widget.Button;

import org.luaj.vm2.LuaValue;

public final class LongClickDispatcher implements View.OnLongClickListener {
    public LongClickDispatcher(Button button, LuaValue function, int kind) {
        this.button = button;
        this.function = function;
        this.kind = kind;
    }

    public final int kind;

    public final Button button;

    public final LuaValue function;

    @Override
    public boolean onLongClick(View view) {
        switch (kind) {
            case 0:
                return RoundButton.dispatchLongClick((RoundButton)button, function,view);
            case 1:
                return LuaCheckBox.invokeOnLongClick((LuaCheckBox)button, function,view);
            case 2:
                return RadioButtonView.runOnLongClick((RadioButtonView)button, function,view);
            default:
                return LuaSwitch.dispatchLongClick((LuaSwitch)button, function,view);
        }
    }
}
