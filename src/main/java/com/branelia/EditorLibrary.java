package com.branelia;

import com.welrelio.CodeUtil;
import com.welrelio.RwmodEditor;

import app.lua.LuaRunner;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;

/**
 * Builds the editor table for Lua. Each call replaces editor and codeutil, and earlier tables see
 * the new ones because they hold this library.
 */
public final class EditorLibrary extends LibFunction{
	LuaRunner lua;
	RwmodEditor editor;
	CodeUtil codeutil;
	@Override
	public LuaValue call(){
		// Without a RwmodEditor the script gets nil and codeutil keeps its old value, which is
		// null on first use.
		if(this.lua.editor==null || !(this.lua.editor instanceof RwmodEditor)) return LuaValue.NIL;
		this.editor=(RwmodEditor)this.lua.editor;
		this.codeutil=new CodeUtil(editor);
		LuaValue t=LuaValue.tableOf();
		t.set("setLuaError", new ErrorSetterFunction(this));
		t.set("clearError", new ClearErrorFunction(this));
		t.set("getLineText", new GetLineTextFunction(this));
		t.set("setLineText", new SetLineTextFunction(this));
		t.set("moveCursor", new MoveCursorFunction(this));
		t.set("annotation", new AnnotationFunction(this));
		t.set("getKey", new GetKeyFunction(this));
		t.set("getValue", new GetValueFunction(this));
		t.set("translationLine", new TranslationLineFunction(this));
		t.set("getLeftLine", new GetLeftLineFunction(this));
		t.set("getRightLine", new GetRightLineFunction(this));
		t.set("getLeftColumn", new GetLeftColumnFunction(this));
		t.set("getRightColumn", new GetRightColumnFunction(this));
		t.set("getLeft", new GetLeftFunction(this));
		t.set("getRight", new GetRightFunction(this));
		t.set("getLineCount", new GetLineCountFunction(this));
		t.set("isNode", new IsNodeFunction(this));
		t.set("isNotes", new IsNotesFunction(this));
		t.set("isSelected", new IsSelectedFunction(this));
		t.set("getEditor", new GetRwmodEditorFunction(this));
		t.set("getSelectLineText", new GetSelectLineTextFunction(this));
		t.set("getSelectText", new GetSelectTextFunction(this));
		return t;
	}
	public EditorLibrary(LuaRunner app){
		this.lua= app;
	}
}
