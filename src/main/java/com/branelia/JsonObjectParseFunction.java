/*
 * Parses a string into an org.json JSONObject and hands it to Lua as a coerced Java object rather
 * than a Lua table, so Lua reads it through JSONObject methods.
 */
package com.branelia;

import org.json.JSONObject;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public final class JsonObjectParseFunction extends LibFunction{
	@Override
	public LuaValue call(LuaValue json){
		try{return CoerceJavaToLua.coerce(new JSONObject(json.toString()));}
		catch(Exception e){}
		// invalid JSON yields nil
		return LuaValue.NIL;
	}
}
