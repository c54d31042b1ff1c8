package com.branelia;

import android.graphics.Color;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

/**
 * Lua {@code GradientDrawable()}: a new StringGradientDrawable, whose setters take colour, shape
 * and orientation names as strings.
 */
public final class GradientDrawableFunction extends LibFunction{
	@Override
	public LuaValue call(){
		return CoerceJavaToLua.coerce(new StringGradientDrawable(this));
	}
	/**
	 * Parses each colour string with Color.parseColor, which throws IllegalArgumentException for
	 * an unknown colour.
	 */
	public static int[] convertStringArrayToIntArray(String[] colors){
		int[] result=new int[colors.length];
		for(int i=0;i<colors.length;i++){
			result[i]=Color.parseColor(colors[i]);
		}
		return result;
	}
}
