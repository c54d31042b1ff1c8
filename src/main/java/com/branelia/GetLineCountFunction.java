/*
 * Returns the line count of the RwmodEditor stored by EditorLibrary.call, so that call must have
 * succeeded first.
 */
package com.branelia;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;

public final class GetLineCountFunction extends LibFunction{
	final EditorLibrary library;
	public GetLineCountFunction(EditorLibrary library){
		this.library=library;
	}
	@Override
	public LuaValue call(){
		return LuaValue.valueOf(this.library.editor.getLineCount());
	}
}
