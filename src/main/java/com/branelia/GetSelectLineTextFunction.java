/*
 * Returns the shared CodeUtil's getSelectLineText string to Lua; EditorLibrary.call must have set
 * that CodeUtil first.
 */
package com.branelia;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;

public final class GetSelectLineTextFunction extends LibFunction{
	final EditorLibrary library;
	public GetSelectLineTextFunction(EditorLibrary library){
		this.library=library;
	}
	@Override
	public LuaValue call(){
		return LuaValue.valueOf(this.library.codeutil.getSelectLineText());
	}
}
