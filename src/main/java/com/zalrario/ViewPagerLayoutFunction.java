/*
 * Lua-callable factory that, called with no arguments, creates a ViewPagerLayout on the stored
 * context and returns it coerced into a Lua value.
 */
package com.zalrario;

import android.content.Context;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public final class ViewPagerLayoutFunction extends LibFunction {
  Context mContext;

  @Override
  public LuaValue call() {
    return CoerceJavaToLua.coerce(new ViewPagerLayout(this, mContext));
  }

  public ViewPagerLayoutFunction(Context context) {
    this.mContext = context;
  }
}
