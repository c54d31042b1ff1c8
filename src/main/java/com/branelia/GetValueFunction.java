/*
 * Passes a line number to the shared CodeUtil's getValue and returns its result to Lua, or nil
 * while that CodeUtil is null.
 */
package com.branelia;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;

public final class GetValueFunction extends LibFunction{
	final EditorLibrary library;
	public GetValueFunction(EditorLibrary library){
		this.library=library;
	}
	@Override
	public LuaValue call(LuaValue line){
		if(this.library.codeutil!=null)
			return LuaValue.valueOf(this.library.codeutil.getValue(line.toint()));
		return LuaValue.NIL;
	}
}
