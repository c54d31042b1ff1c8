/*
 * Lua-callable constructor: a no-argument call builds a LuaSwitch on the stored Context and
 * returns it as a Lua value.
 */
package com.zalrario;

import android.content.Context;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public final class SwitchFactory extends LibFunction {
    Context mContext;
    public SwitchFactory(Context context) {
        this.mContext = context;
    }

    @Override
    public LuaValue call() {
        return CoerceJavaToLua.coerce(new LuaSwitch(this, mContext));
    }
}
