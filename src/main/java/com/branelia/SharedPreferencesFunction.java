package com.branelia;

import android.content.Context;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public final class SharedPreferencesFunction extends LibFunction{
	Context context;
	public SharedPreferencesFunction(Context context){
		this.context=context;
	}
	@Override
	public LuaValue call(){
		// Gives Lua the "set" preferences file. Mode 0 is Context.MODE_PRIVATE.
		return CoerceJavaToLua.coerce(context.getSharedPreferences("set",0));
	}
}
