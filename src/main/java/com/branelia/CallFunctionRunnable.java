package com.branelia;

import org.luaj.vm2.LuaValue;

/**
 * Runnable that calls a Lua function with no arguments and discards its results.
 */
public final class CallFunctionRunnable implements Runnable{
	final MainThreadPostFunction init;
	final LuaValue func;
	public CallFunctionRunnable(MainThreadPostFunction init, LuaValue code){
		this.init=init;
		this.func=code;
	}
	@Override
	public void run(){
		this.func.call();
	}
	
}
