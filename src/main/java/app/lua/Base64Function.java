/*
 * Exposes Android Base64 to Lua. Mode 0 decodes the argument's string form into text, and any
 * other mode encodes its bytes. Both use Base64.DEFAULT, whose encoded output includes line
 * breaks.
 */
package app.lua;

import android.util.Base64;

import org.luaj.vm2.LuaValue;

import org.luaj.vm2.lib.LibFunction;

public final class Base64Function extends LibFunction {
	
	// 0 decodes, any other mode encodes
	public final int mode;
    
	public Base64Function(int mode) {
		this.mode = mode;
	}
	@Override
	public final LuaValue call(LuaValue arg) {
		 switch (mode) {
            case 0:
                return LuaValue.valueOf(new String(Base64.decode(arg.toString(),Base64.DEFAULT)));
            case 1:
            default:
                return LuaValue.valueOf(Base64.encodeToString(arg.toString().getBytes(),Base64.DEFAULT));
        }
	}
}
