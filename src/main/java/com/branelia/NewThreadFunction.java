/*
 * Starts a new Java thread that calls the given Lua function with no arguments, and returns nil
 * immediately.
 */
package com.branelia;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;

public final class NewThreadFunction extends LibFunction{
	@Override
	public LuaValue call(LuaValue function){
		new Thread(new ThreadRunnable(this,function)).start();
		return NIL;
	}
}
