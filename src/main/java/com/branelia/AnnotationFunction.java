package com.branelia;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;

public final class AnnotationFunction extends LibFunction{
	final EditorLibrary library;
	public AnnotationFunction(EditorLibrary library){
		this.library=library;
	}
	@Override
	public LuaValue call(LuaValue code){
		if(this.library.codeutil!=null)
			this.library.codeutil.annotation(code.toint());
		return LuaValue.NONE;
	}
	@Override
	public LuaValue call(LuaValue code, LuaValue trans){
		// The second argument's type picks the overload: boolean or number. Any other type does
		// nothing.
		if(this.library.codeutil!=null){
			if(trans.isboolean())
				this.library.codeutil.annotation(code.toint(), trans.toboolean());
			else if(trans.isnumber())
				this.library.codeutil.annotation(code.toint(), trans.toint());
		}
		return LuaValue.NONE;
	}
	@Override
	public LuaValue call(LuaValue code, LuaValue col, LuaValue value){
		// Three arguments always use the boolean overload. value is false only for nil or false.
		if(this.library.codeutil!=null)
			this.library.codeutil.annotation(code.toint(), col.toint(), value.toboolean());
		return LuaValue.NONE;
	}
}
