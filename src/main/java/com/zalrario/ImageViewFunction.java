/*
 * Lua-callable factory for image views. With no arguments it creates a LuaImageView bound to the
 * stored context and returns it coerced for Lua. With one argument it passes that argument through
 * CoerceJavaToLua.
 */
package com.zalrario;

import android.content.Context;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public final class ImageViewFunction extends LibFunction {
  Context mContext;

  @Override
  public LuaValue call() {
    return CoerceJavaToLua.coerce(new LuaImageView(this, mContext));
  }

  @Override
  public LuaValue call(LuaValue arg1) {
    return CoerceJavaToLua.coerce(arg1);
  }

  public ImageViewFunction(Context context) {
    this.mContext = context;
  }
}
