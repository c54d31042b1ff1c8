/*
 * Lua-callable function whose no-argument call creates a new LuaView on the stored context and
 * returns it coerced to a Lua value.
 */
package com.zalrario;

import android.content.Context;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public final class ViewFunction extends LibFunction {
    Context mContext;
	
    public ViewFunction(Context context) {
        this.mContext = context;
    }

    @Override
    public LuaValue call() { 
        return CoerceJavaToLua.coerce(new LuaView(this, mContext));
    }
}
