/*
 * Builds the Lua table of editor functions. Each call checks that the LuaRunner's current editor
 * is an RwmodEditor, then stores that editor and a new CodeUtil in fields. It returns a table
 * whose entries all hold this library and read those fields when they are called, so a later call
 * replaces the editor and CodeUtil seen by every table made before it.
 */
package com.branelia;

import com.welrelio.CodeUtil;
import com.welrelio.RwmodEditor;

import app.lua.LuaRunner;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;

public final class EditorLibrary extends LibFunction{
	LuaRunner lua;
	RwmodEditor editor;
	CodeUtil codeutil;
	@Override
	public LuaValue call(){
		// When the editor is missing or of another type, it returns nil and leaves editor and
		// codeutil as they were; they stay null if no earlier call succeeded.
		if(this.lua.editor==null || !(this.lua.editor instanceof RwmodEditor)) return LuaValue.NIL;
		this.editor=(RwmodEditor)this.lua.editor;
		this.codeutil=new CodeUtil(editor);
		LuaValue table=LuaValue.tableOf();
		table.set("setLuaError", new ErrorSetterFunction(this));
		table.set("clearError", new ClearErrorFunction(this));
		table.set("getLineText", new GetLineTextFunction(this));
		table.set("setLineText", new SetLineTextFunction(this));
		table.set("moveCursor", new MoveCursorFunction(this));
		table.set("annotation", new AnnotationFunction(this));
		table.set("getKey", new GetKeyFunction(this));
		table.set("getValue", new GetValueFunction(this));
		table.set("translationLine", new TranslationLineFunction(this));
		table.set("getLeftLine", new GetLeftLineFunction(this));
		table.set("getRightLine", new GetRightLineFunction(this));
		table.set("getLeftColumn", new GetLeftColumnFunction(this));
		table.set("getRightColumn", new GetRightColumnFunction(this));
		table.set("getLeft", new GetLeftFunction(this));
		table.set("getRight", new GetRightFunction(this));
		table.set("getLineCount", new GetLineCountFunction(this));
		table.set("isNode", new IsNodeFunction(this));
		table.set("isNotes", new IsNotesFunction(this));
		table.set("isSelected", new IsSelectedFunction(this));
		table.set("getEditor", new GetRwmodEditorFunction(this));
		table.set("getSelectLineText", new GetSelectLineTextFunction(this));
		table.set("getSelectText", new GetSelectTextFunction(this));
		return table;
	}
	public EditorLibrary(LuaRunner lua){
		this.lua= lua;
	}
}
