/*
 * Provides utility tables and functions to Lua, chosen by mode. Modes 0, 3 and 4 return deCode and
 * enCode pairs backed by Base64Function, UnicodeEscapeFunction and UrlCodecFunction in their modes
 * 0 and 1. Mode 1 returns a keyword builder table. Mode 2, called with one argument, returns
 * MD5Util.md5 of its string form.
 */
package app.lua;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.LuaTable;

import org.luaj.vm2.lib.LibFunction;

import com.welrelio.MD5Util;

public final class ModuleLibrary extends LibFunction {
	
	public final int mode;
    
	public ModuleLibrary(int mode) {
		this.mode = mode;
	}
	@Override
	public final LuaValue call() {
		 switch (mode) {
            case 0: {
                LuaValue table = tableOf();
                table.set("deCode", new Base64Function(0));
                table.set("enCode", new Base64Function(1));
                return table;
            }
            case 1:
                return createBuilder(new KeywordBuilder());
            case 3: {
                LuaValue table = tableOf();
                table.set("deCode", new UnicodeEscapeFunction(0));
                table.set("enCode", new UnicodeEscapeFunction(1));
                return table;
            }
            case 4: {
                LuaValue table = tableOf();
                table.set("deCode", new UrlCodecFunction(0));
                table.set("enCode", new UrlCodecFunction(1));
                return table;
            }
            case 2:
            default:
                return super.call();
        }
	}
	@Override
	public final LuaValue call(LuaValue arg) {
		 switch (mode) {
            case 2:
                return LuaValue.valueOf(MD5Util.md5(arg.toString()));
            default:
                return super.call(arg);
        }
	}
	/**
	 * Every setter and toJson, mode 7, work on the same KeywordBuilder, so calls accumulate in it.
	 * Mode 1 makes a new builder per call, so separate builder tables don't share fields.
	 */
	public final LuaTable createBuilder(KeywordBuilder builder) {
		LuaTable table = tableOf();
		table.set("setTitle", new InfoFieldFunction(this, builder, 5));
		table.set("setTip", new InfoFieldFunction(this, builder, 4));
		table.set("setIcon", new InfoFieldFunction(this, builder, 0));
		table.set("setText", new InfoFieldFunction(this, builder, 3));
		table.set("setVersion", new InfoFieldFunction(this, builder, 6));
		table.set("setTag", new InfoFieldFunction(this, builder, 2));
		table.set("setPriority", new InfoFieldFunction(this, builder, 1));
		table.set("toJson", new InfoFieldFunction(this, builder, 7));
		return table;
	}
}
