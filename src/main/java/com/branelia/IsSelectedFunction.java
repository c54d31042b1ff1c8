/*
 * Returns CodeUtil.isSelected as a Lua boolean, relying on EditorLibrary.call having stored that
 * CodeUtil.
 */
package com.branelia;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;

public final class IsSelectedFunction extends LibFunction{
	final EditorLibrary library;
	public IsSelectedFunction(EditorLibrary library){
		this.library=library;
	}
	@Override
	public LuaValue call(){
		return LuaValue.valueOf(this.library.codeutil.isSelected());
	}
}
