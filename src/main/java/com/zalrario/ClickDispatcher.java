/*
 * Routes a view click to the static click hook of the widget class that the kind code names,
 * passing along the stored owner and Lua function. Each widget builds one with its own kind, e.g.
 * RoundButton uses 0 in setOnClick.
 */
package com.zalrario;

import android.view.View;

import org.luaj.vm2.LuaValue;

public final class ClickDispatcher implements View.OnClickListener {
        
        public ClickDispatcher(final Object owner,
            final int kind,
            final LuaValue function) {
            this.owner = owner;
            this.kind = kind;
            this.function = function;
            }
        
        @Override
        public void onClick(View view) {
            // The owner must be an instance of the class matching kind, or the cast throws
            // ClassCastException; kinds outside 0 to 3 do nothing.
            switch(kind) {
                case 0:
                    RoundButton.dispatchClick((RoundButton)owner, function,view);
                    return;
                case 1:
                    LuaCheckBox.invokeOnClick((LuaCheckBox)owner, function,view);
                    return;
                case 2:
                    RadioButtonView.runOnClick((RadioButtonView)owner, function,view);
                    return;
                case 3:
                    LuaSwitch.dispatchClick((LuaSwitch)owner, function,view);
                    return;
                default:
                    return;
            }
        
        }
        
        public final int kind;
        
        public final Object owner;
        
        public final LuaValue function;
        
        }
