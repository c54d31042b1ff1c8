/*
 * Lua-callable wrapper that forwards one, two or three arguments to the annotation overloads of
 * the shared CodeUtil held by EditorLibrary, and does nothing while that CodeUtil is null.
 */
package com.branelia;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;

public final class AnnotationFunction extends LibFunction{
	final EditorLibrary library;
	public AnnotationFunction(EditorLibrary library){
		this.library=library;
	}
	@Override
	public LuaValue call(LuaValue line){
		if(this.library.codeutil!=null)
			this.library.codeutil.annotation(line.toint());
		return LuaValue.NONE;
	}
	@Override
	public LuaValue call(LuaValue line, LuaValue option){
		if(this.library.codeutil!=null){
			// A boolean second argument picks the boolean overload and a number picks the int one;
			// any other type, such as nil or a table, makes the call do nothing.
			if(option.isboolean())
				this.library.codeutil.annotation(line.toint(), option.toboolean());
			else if(option.isnumber())
				this.library.codeutil.annotation(line.toint(), option.toint());
		}
		return LuaValue.NONE;
	}
	@Override
	public LuaValue call(LuaValue left, LuaValue right, LuaValue move){
		// Three arguments always use the boolean overload. move is false only for nil or false.
		if(this.library.codeutil!=null)
			this.library.codeutil.annotation(left.toint(), right.toint(), move.toboolean());
		return LuaValue.NONE;
	}
}
