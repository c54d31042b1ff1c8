/*
 * Lua function taking no arguments that asks EditorLibrary's shared CodeUtil to clear its error,
 * and does nothing while that CodeUtil is null.
 */
package com.branelia;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;

public final class ClearErrorFunction extends LibFunction{
	final EditorLibrary library;
	public ClearErrorFunction(EditorLibrary library){
		this.library=library;
	}
	@Override
	public LuaValue call(){
		if(this.library.codeutil!=null)
			this.library.codeutil.clearError();
		return LuaValue.NONE;
	}
}
