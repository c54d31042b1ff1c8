/*
 * Parses a string into an org.json JSONArray and hands it to Lua as a coerced Java object rather
 * than a Lua table, so Lua reads it through JSONArray methods.
 */
package com.branelia;

import org.json.JSONArray;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public final class JsonArrayParseFunction extends LibFunction{
	@Override
	public LuaValue call(LuaValue json){
		try{return CoerceJavaToLua.coerce(new JSONArray(json.toString()));}
		catch(Exception e){}
		// invalid JSON yields nil
		return LuaValue.NIL;
	}
}
