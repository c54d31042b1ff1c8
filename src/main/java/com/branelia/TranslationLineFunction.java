/*
 * Forwards one, two or three Lua arguments, each converted with toint, to the translationLine
 * overloads of the shared CodeUtil: a mode alone, a line and a mode, or a line range and a mode.
 * Each form does nothing while that CodeUtil is null and returns no values.
 */
package com.branelia;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;

public final class TranslationLineFunction extends LibFunction{
	final EditorLibrary library;
	public TranslationLineFunction(EditorLibrary library){
		this.library=library;
	}
	@Override
	public LuaValue call(LuaValue mode){
		if(this.library.codeutil!=null)
			this.library.codeutil.translationLine(mode.toint());
		return LuaValue.NONE;
	}
	@Override
	public LuaValue call(LuaValue line, LuaValue mode){
		if(this.library.codeutil!=null)
			this.library.codeutil.translationLine(line.toint(), mode.toint());
		return LuaValue.NONE;
	}
	@Override
	public LuaValue call(LuaValue startLine, LuaValue endLine, LuaValue mode){
		if(this.library.codeutil!=null)
			this.library.codeutil.translationLine(startLine.toint(), endLine.toint(), mode.toint());
		return LuaValue.NONE;
	}
}
