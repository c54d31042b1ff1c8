package com.branelia;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;

public final class GetLineTextFunction extends LibFunction{
	final EditorLibrary library;
	public GetLineTextFunction(EditorLibrary library){
		this.library=library;
	}
	@Override
	public LuaValue call(LuaValue line){
		// Gives nil when codeutil is absent. The two-argument form below reads a range of lines.
		if(this.library.codeutil!=null)
			return LuaValue.valueOf(this.library.codeutil.getLineText(line.toint()));
		return LuaValue.NIL;
	}
	@Override
	public LuaValue call(LuaValue top, LuaValue bottom){
		if(this.library.codeutil!=null)
			return LuaValue.valueOf(this.library.codeutil.getLineText(top.toint(), bottom.toint()));
		return LuaValue.NIL;
	}
}
