/*
 * Forwards Lua arguments to CodeUtil.setLineText: two arguments give a line and its text, three
 * give a start line, an end line and the text. Both forms do nothing while CodeUtil is null.
 */
package com.branelia;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;

public final class SetLineTextFunction extends LibFunction{
	final EditorLibrary library;
	public SetLineTextFunction(EditorLibrary library){
		this.library=library;
	}
	@Override
	public LuaValue call(LuaValue line, LuaValue text){
		if(this.library.codeutil!=null)
			this.library.codeutil.setLineText(line.toint(),text.tojstring());
		return LuaValue.NONE;
	}
	@Override
	public LuaValue call(LuaValue startLine, LuaValue endLine, LuaValue text){
		if(this.library.codeutil!=null)
			this.library.codeutil.setLineText(startLine.toint(),endLine.toint(), text.tojstring());
		return LuaValue.NONE;
	}
}
