/*
 * Lua-callable factory that, called with no arguments, creates a LuaLinearLayout on the stored
 * context and returns it coerced into a Lua value.
 */
package com.zalrario;

import android.content.Context;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public final class LinearLayoutFunction extends LibFunction {
  Context mContext;

  @Override
  public LuaValue call() {
    return CoerceJavaToLua.coerce(new LuaLinearLayout(this, mContext));
  }

  public LinearLayoutFunction(Context context) {
    this.mContext = context;
  }
}
