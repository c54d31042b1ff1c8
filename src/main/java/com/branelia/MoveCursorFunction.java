package com.branelia;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;

public final class MoveCursorFunction extends LibFunction{
	final EditorLibrary library;
	public MoveCursorFunction(EditorLibrary library){
		this.library=library;
	}
	@Override
	public LuaValue call(LuaValue code){
		// One, two or three arguments choose the move overload. Nothing happens without codeutil.
		if(this.library.codeutil!=null)
			this.library.codeutil.move(code.toint());
		return LuaValue.NONE;
	}
	@Override
	public LuaValue call(LuaValue code, LuaValue col){
		if(this.library.codeutil!=null)
			this.library.codeutil.move(code.toint(), col.toint());
		return LuaValue.NONE;
	}
	@Override
	public LuaValue call(LuaValue code, LuaValue col, LuaValue trans){
		// trans uses Lua truthiness, so only nil and false pass false.
		if(this.library.codeutil!=null)
			this.library.codeutil.move(code.toint(), col.toint(), trans.toboolean());
		return LuaValue.NONE;
	}
}
