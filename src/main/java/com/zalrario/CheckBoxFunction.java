/*
 * Lua library function that, when called with no arguments, builds a new LuaCheckBox on the stored
 * context and returns it as a Lua userdata whose public setters scripts can call.
 */
package com.zalrario;

import android.content.Context;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public final class CheckBoxFunction extends LibFunction {
    Context mContext;

    public CheckBoxFunction(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public LuaValue call() {
        LuaCheckBox checkBox = new LuaCheckBox(this, mContext);
        return CoerceJavaToLua.coerce(checkBox);
    }
}
