/*
 * Returns the shared CodeUtil's getSelectText string to Lua, so EditorLibrary.call must have
 * stored a CodeUtil beforehand.
 */
package com.branelia;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;

public final class GetSelectTextFunction extends LibFunction{
	final EditorLibrary library;
	public GetSelectTextFunction(EditorLibrary library){
		this.library=library;
	}
	@Override
	public LuaValue call(){
		return LuaValue.valueOf(this.library.codeutil.getSelectText());
	}
}
