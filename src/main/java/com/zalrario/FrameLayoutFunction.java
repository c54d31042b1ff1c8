/*
 * A Lua-callable function that, when called with no arguments, builds a new LuaFrameLayout on the
 * stored context and returns it coerced to a Lua value.
 */
package com.zalrario;

import android.content.Context;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public final class FrameLayoutFunction extends LibFunction {
    Context mContext;
	
    public FrameLayoutFunction(Context context) {
        this.mContext = context;
    }

    @Override
    public LuaValue call() { 
        return CoerceJavaToLua.coerce(new LuaFrameLayout(this, mContext));
    }
}
