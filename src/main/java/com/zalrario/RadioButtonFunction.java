/*
 * Lua-callable factory whose no-argument call builds a RadioButtonView from the stored Context and
 * returns it coerced into a Lua value.
 */
package com.zalrario;

import android.content.Context;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

// 用于创建RadioButton的工厂函数
public final class RadioButtonFunction extends LibFunction {

    Context mContext;

    public RadioButtonFunction(Context context) {
        mContext = context;
    }

    @Override
    public LuaValue call() {
        return CoerceJavaToLua.coerce(new RadioButtonView(RadioButtonFunction.this, mContext));
    }
}
