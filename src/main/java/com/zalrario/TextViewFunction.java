/*
 * Lua-callable factory: called with no arguments it creates a LuaTextView on the stored context
 * and returns it coerced to a Lua value; called with one argument it returns that argument coerced
 * and creates no view.
 */
package com.zalrario;

import android.content.Context;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public final class TextViewFunction extends LibFunction {
    Context mContext;
	
    public TextViewFunction(Context context) {
        this.mContext = context;
    }
	
    @Override
    public LuaValue call() { 
        return CoerceJavaToLua.coerce(new LuaTextView(this, mContext));
    }
    
    @Override
    public LuaValue call(LuaValue a) {
        return CoerceJavaToLua.coerce(a);
    }
}
