/*
 * Returns the LuaRunner's current editor to Lua as a coerced Java object, reading it at each call
 * rather than storing it.
 */
package com.branelia;

import com.welrelio.FileEditor;
import com.welrelio.RwmodEditor;

import app.lua.LuaRunner;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public final class GetEditorFunction extends LibFunction{
	LuaRunner lua;
	@Override
	public LuaValue call(){
		return CoerceJavaToLua.coerce(this.lua.editor);
	}
	@Override
	public LuaValue call(LuaValue arg){
		String name=arg.toString();
		if(this.lua.editor!=null){
			if(name.equals("rwmod")&& this.lua.editor instanceof RwmodEditor){
				return CoerceJavaToLua.coerce(this.lua.editor);
			}
			if(name.equals("code")){
				return CoerceJavaToLua.coerce(this.lua.editor);
			}
			if(name.equals("file")&& this.lua.editor instanceof FileEditor){
				return CoerceJavaToLua.coerce(this.lua.editor);
			}
			return CoerceJavaToLua.coerce(this.lua.editor);
		}
		return LuaValue.NIL;
	}
	public GetEditorFunction(LuaRunner lua){
		this.lua = lua;
	}
}
