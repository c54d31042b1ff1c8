/*
 * Lua-callable factory: a no-argument call builds a RoundButton bound to this factory and the
 * stored Context, while a one-argument call just hands the argument back coerced.
 */
package com.zalrario;

import android.content.Context;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public final class ButtonFunction extends LibFunction {

    Context mContext;

    @Override
    public LuaValue call() {
        return CoerceJavaToLua.coerce(new RoundButton(ButtonFunction.this,mContext));
    }
    
        @Override
        public LuaValue call(LuaValue a) {
        return CoerceJavaToLua.coerce(a);
    }

        public ButtonFunction(Context context) {
            mContext = context;
        }
   
    }
