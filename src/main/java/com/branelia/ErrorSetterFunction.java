/*
 * Exposes error marking to Lua as a function taking one to four arguments, each arity forwarding
 * to a matching setError overload on the library's codeutil. The field is read on every call, so a
 * null codeutil turns that call into a no-op, and every arity returns LuaValue.NONE, that is, no
 * results.
 */
package com.branelia;

import com.welrelio.CodeUtil;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;

public final class ErrorSetterFunction
extends LibFunction {
    final EditorLibrary library;

    @Override
    public LuaValue call(LuaValue line) {
        CodeUtil codeUtil = this.library.codeutil;
        if (codeUtil != null) {
            codeUtil.setError(line.toint());
        }
        return LuaValue.NONE;
    }

    public ErrorSetterFunction(EditorLibrary library) {
        this.library = library;
    }

    /**
     * An integer second argument is passed as an end line and anything else as its string form: a
     * call with (3, 7) passes 3 and 7, while (3, "bad") passes 3 and "bad".
     */
    @Override
    public LuaValue call(LuaValue line, LuaValue endOrMessage) {
        if (this.library.codeutil != null) {
            if (endOrMessage.isint()) {
                this.library.codeutil.setError(line.toint(), endOrMessage.toint());
            } else {
                this.library.codeutil.setError(line.toint(), endOrMessage.toString());
            }
        }
        return LuaValue.NONE;
    }

    @Override
    public LuaValue call(LuaValue line, LuaValue endOrMessage, LuaValue text) {
        if (this.library.codeutil != null) {
            if (endOrMessage.isint()) {
                this.library.codeutil.setError(line.toint(), endOrMessage.toint(), text.toString());
            } else {
                this.library.codeutil.setError(line.toint(), endOrMessage.toString(), text.toString());
            }
        }
        return LuaValue.NONE;
    }

    @Override
    public LuaValue call(LuaValue startLine, LuaValue endLine, LuaValue message, LuaValue details) {
        CodeUtil codeUtil = this.library.codeutil;
        if (codeUtil != null) {
            codeUtil.setError(startLine.toint(), endLine.toint(), message.toString(), details.toString());
        }
        return LuaValue.NONE;
    }
}
