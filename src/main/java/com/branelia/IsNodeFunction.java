/*
 * Converts the Lua line argument with toint and returns CodeUtil.isNode for it as a Lua boolean;
 * this needs CodeUtil set first.
 */
package com.branelia;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;

public final class IsNodeFunction extends LibFunction{
	final EditorLibrary library;
	public IsNodeFunction(EditorLibrary library){
		this.library=library;
	}
	@Override
	public LuaValue call(LuaValue line){
		return LuaValue.valueOf(this.library.codeutil.isNode(line.toint()));
	}
}
