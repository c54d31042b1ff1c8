/*
 * Returns CodeUtil.getLeftLine to Lua and depends on EditorLibrary.call having stored a CodeUtil
 * beforehand.
 */
package com.branelia;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;

public final class GetLeftLineFunction extends LibFunction{
	final EditorLibrary library;
	public GetLeftLineFunction(EditorLibrary library){
		this.library=library;
	}
	@Override
	public LuaValue call(){
		return LuaValue.valueOf(this.library.codeutil.getLeftLine());
	}
}
