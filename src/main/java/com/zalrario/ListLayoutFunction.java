/*
 * Lua-callable factory whose no-argument call builds a ListLayout from the stored Context and
 * returns it coerced into a Lua value.
 */
package com.zalrario;

import android.content.Context;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public final class ListLayoutFunction extends LibFunction {

    public ListLayoutFunction(Context context) {
        mContext = context;
    }

    Context mContext;

    @Override
    public LuaValue call() {
        return CoerceJavaToLua.coerce(new ListLayout(ListLayoutFunction.this, mContext));
    }
}
