package com.branelia;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;

/**
 * Lua-facing wrapper for translationLine. The argument count picks the overload, and calls before
 * codeutil exists do nothing.
 */
public final class TranslationLineFunction extends LibFunction{
	final EditorLibrary library;
	public TranslationLineFunction(EditorLibrary library){
		this.library=library;
	}
	@Override
	public LuaValue call(LuaValue code){
		// codeutil is null until EditorLibrary.call finds a RwmodEditor, so every arity checks it
		// first.
		if(this.library.codeutil!=null)
			this.library.codeutil.translationLine(code.toint());
		return LuaValue.NONE;
	}
	@Override
	public LuaValue call(LuaValue code, LuaValue col){
		if(this.library.codeutil!=null)
			this.library.codeutil.translationLine(code.toint(), col.toint());
		return LuaValue.NONE;
	}
	@Override
	public LuaValue call(LuaValue code, LuaValue col, LuaValue count){
		if(this.library.codeutil!=null)
			this.library.codeutil.translationLine(code.toint(), col.toint(), count.toint());
		return LuaValue.NONE;
	}
}
