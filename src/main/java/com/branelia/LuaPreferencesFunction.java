/*
 * Gives Lua the app's private SharedPreferences file named "lua" as a coerced Java object, opened
 * from the stored Context at each call; SharedPreferencesFunction does the same for "set".
 */
package com.branelia;

import android.content.Context;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public final class LuaPreferencesFunction extends LibFunction{
	Context context;
	public LuaPreferencesFunction(Context context){
		this.context=context;
	}
	@Override
	public LuaValue call(){
		return CoerceJavaToLua.coerce(context.getSharedPreferences("lua",Context.MODE_PRIVATE));
	}
}
