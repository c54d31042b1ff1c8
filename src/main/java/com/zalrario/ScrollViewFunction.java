/*
 * Lua library function that, when called with no arguments, creates a LuaScrollView on the stored
 * context and returns it as a Lua userdata for scripts to configure.
 */
package com.zalrario;

import android.content.Context;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public final class ScrollViewFunction extends LibFunction {
    Context mContext;

    public ScrollViewFunction(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public LuaValue call() {
        LuaScrollView scrollView = new LuaScrollView(this, this.mContext);
        return CoerceJavaToLua.coerce(scrollView);
    }
}
