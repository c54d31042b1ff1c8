/*
 * Hands Lua an app-private SharedPreferences as a coerced Java object, opened from the stored
 * Context on every call, so reads and edits go through Android's SharedPreferences methods.
 */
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
		// Gives Lua the "set" preferences file.
		return CoerceJavaToLua.coerce(context.getSharedPreferences("set",Context.MODE_PRIVATE));
	}
}
