package com.zalrario;

import android.content.Context;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

// 用于创建RadioButton的工厂函数
public final class ContainerFunction extends LibFunction {

    Context mContext;

    public ContainerFunction(Context c) {
        mContext = c;
    }

    /**
     * Every no-argument Lua call builds a new RadioButtonView and returns it as a Lua value.
     */
    @Override
    public LuaValue call() {
        return CoerceJavaToLua.coerce(new RadioButtonView(ContainerFunction.this, mContext));
    }
}
