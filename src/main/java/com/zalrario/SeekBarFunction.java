/*
 * Lua library function that, when called with no arguments, builds a LuaSeekBar on the stored
 * context and returns it as userdata for scripts.
 */
package com.zalrario;

import android.content.Context;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public final class SeekBarFunction extends LibFunction {
    Context mContext;

    public SeekBarFunction(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public LuaValue call() {
        LuaSeekBar seekBar = new LuaSeekBar(this, mContext);
        return CoerceJavaToLua.coerce(seekBar);
    }
}
