/*
 * Passes a line number to the shared CodeUtil's getKey and returns its result to Lua, or nil while
 * that CodeUtil is null.
 */
package com.branelia;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;

public final class GetKeyFunction extends LibFunction{
	final EditorLibrary library;
	public GetKeyFunction(EditorLibrary library){
		this.library=library;
	}
	@Override
	public LuaValue call(LuaValue line){
		if(this.library.codeutil!=null)
			return LuaValue.valueOf(this.library.codeutil.getKey(line.toint()));
		return LuaValue.NIL;
	}
}
