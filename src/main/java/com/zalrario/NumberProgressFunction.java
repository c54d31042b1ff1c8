/*
 * Lua-callable factory: each zero-argument call builds a new NumberProgressView bound to the
 * stored Context and returns it coerced to a Lua value.
 */
package com.zalrario;

import android.content.Context;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public final class NumberProgressFunction extends LibFunction{
  Context mContext;
  public NumberProgressFunction(Context context){
    mContext=context;
  }

  @Override
  public LuaValue call(){
    return CoerceJavaToLua.coerce(new NumberProgressView(this,mContext));
  }
}
