package com.branelia;

import com.welrelio.CodeUtil;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;

/**
 * Lua-callable function that forwards its arguments to the editor's CodeUtil.setError overloads.
 * Every arity returns NONE and does nothing while the library has no codeutil.
 */
public final class ErrorSetterFunction
extends LibFunction {
    final EditorLibrary library;

    @Override
    public LuaValue call(LuaValue luaValue) {
        CodeUtil codeUtil = this.library.codeutil;
        if (codeUtil != null) {
            codeUtil.setError(luaValue.toint());
        }
        return LuaValue.NONE;
    }

    public ErrorSetterFunction(EditorLibrary editorLibrary) {
        this.library = editorLibrary;
    }

    @Override
    public LuaValue call(LuaValue luaValue, LuaValue luaValue2) {
        if (this.library.codeutil != null) {
            // isint() decides which overload gets the second argument. Any other value is passed
            // as its string form.
            if (luaValue2.isint()) {
                this.library.codeutil.setError(luaValue.toint(), luaValue2.toint());
            } else {
                this.library.codeutil.setError(luaValue.toint(), luaValue2.toString());
            }
        }
        return LuaValue.NONE;
    }

    @Override
    public LuaValue call(LuaValue luaValue, LuaValue luaValue2, LuaValue luaValue3) {
        if (this.library.codeutil != null) {
            if (luaValue2.isint()) {
                this.library.codeutil.setError(luaValue.toint(), luaValue2.toint(), luaValue3.toString());
            } else {
                this.library.codeutil.setError(luaValue.toint(), luaValue2.toString(), luaValue3.toString());
            }
        }
        return LuaValue.NONE;
    }

    @Override
    public LuaValue call(LuaValue luaValue, LuaValue luaValue2, LuaValue luaValue3, LuaValue luaValue4) {
        CodeUtil codeUtil = this.library.codeutil;
        if (codeUtil != null) {
            // With four arguments the second always goes through toint(), unlike the two- and
            // three-argument forms.
            codeUtil.setError(luaValue.toint(), luaValue2.toint(), luaValue3.toString(), luaValue4.toString());
        }
        return LuaValue.NONE;
    }
}
