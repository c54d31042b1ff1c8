/*
 * Lua-callable constructor: a no-argument call builds a LuaEditText on the stored Context and
 * returns it as a Lua value, while a one-argument call returns that argument coerced.
 */
package com.zalrario;

import android.content.Context;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public final class EditTextFactory extends LibFunction {
    Context mContext;

    public EditTextFactory(Context context) {
        this.mContext = context;
    }

    @Override
    public LuaValue call(LuaValue arg0) {
        return CoerceJavaToLua.coerce(arg0);
    }

    @Override
    public LuaValue call() {
        return CoerceJavaToLua.coerce(new LuaEditText(this, mContext));
    }
}
