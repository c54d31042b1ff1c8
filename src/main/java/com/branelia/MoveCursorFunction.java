/*
 * Forwards one, two or three Lua arguments to the matching move overloads of the shared CodeUtil,
 * converting the numbers with toint, and does nothing while that CodeUtil is null.
 */
package com.branelia;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;

public final class MoveCursorFunction extends LibFunction{
	final EditorLibrary library;
	public MoveCursorFunction(EditorLibrary library){
		this.library=library;
	}
	@Override
	public LuaValue call(LuaValue line){
		if(this.library.codeutil!=null)
			this.library.codeutil.move(line.toint());
		return LuaValue.NONE;
	}
	@Override
	public LuaValue call(LuaValue line, LuaValue endChar){
		if(this.library.codeutil!=null)
			this.library.codeutil.move(line.toint(), endChar.toint());
		return LuaValue.NONE;
	}
	@Override
	public LuaValue call(LuaValue line, LuaValue endChar, LuaValue move){
		// move uses Lua truthiness, so only nil and false pass false.
		if(this.library.codeutil!=null)
			this.library.codeutil.move(line.toint(), endChar.toint(), move.toboolean());
		return LuaValue.NONE;
	}
}
