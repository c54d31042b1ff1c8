/*
 * Returns the RwmodEditor stored by the last successful EditorLibrary.call, coerced for Lua, not
 * the LuaRunner's current editor.
 */
package com.branelia;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public final class GetRwmodEditorFunction extends LibFunction{
	final EditorLibrary library;
	public GetRwmodEditorFunction(EditorLibrary library){
		this.library=library;
	}
	@Override
	public LuaValue call(){
		return CoerceJavaToLua.coerce(this.library.editor);
	}
}
