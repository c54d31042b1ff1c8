package com.branelia;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;

public final class GetLineTextFunction extends LibFunction{
	final EditorLibrary library;
	public GetLineTextFunction(EditorLibrary library){
		this.library=library;
	}
	@Override
	public LuaValue call(LuaValue code){
		// Gives nil when codeutil is absent. The two-argument form below also passes a column.
		if(this.library.codeutil!=null)
			return LuaValue.valueOf(this.library.codeutil.getLineText(code.toint()));
		return LuaValue.NIL;
	}
	@Override
	public LuaValue call(LuaValue code, LuaValue col){
		if(this.library.codeutil!=null)
			return LuaValue.valueOf(this.library.codeutil.getLineText(code.toint(), col.toint()));
		return LuaValue.NIL;
	}
}
