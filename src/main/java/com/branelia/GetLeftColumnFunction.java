/*
 * Returns the shared CodeUtil's getLeftColumn result to Lua, so EditorLibrary.call must have set
 * that CodeUtil before this is called.
 */
package com.branelia;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;

public final class GetLeftColumnFunction extends LibFunction{
	final EditorLibrary library;
	public GetLeftColumnFunction(EditorLibrary library){
		this.library=library;
	}
	@Override
	public LuaValue call(){
		return LuaValue.valueOf(this.library.codeutil.getLeftColumn());
	}
}
