/*
 * Lua access to android.graphics.Color: with no argument it returns a coerced Color instance, and
 * with one it parses the string, e.g. "#FF0000" to the int -65536.
 */
package com.branelia;

import android.graphics.Color;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public final class ColorFunction extends LibFunction{
	@Override
	public LuaValue call(){
		return CoerceJavaToLua.coerce(new Color());
	}
	@Override
	public LuaValue call(LuaValue color){
		return CoerceJavaToLua.coerce(Color.parseColor(color.toString()));
	}
}
