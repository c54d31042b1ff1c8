/*
 * Runnable that calls a stored Lua function with no arguments on whatever thread runs it;
 * MainThreadPostFunction posts it to the main looper.
 */
package com.branelia;

import org.luaj.vm2.LuaValue;

public final class CallFunctionRunnable implements Runnable{
	final MainThreadPostFunction owner;
	final LuaValue func;
	public CallFunctionRunnable(MainThreadPostFunction owner, LuaValue function){
		this.owner=owner;
		this.func=function;
	}
	@Override
	public void run(){
		this.func.call();
	}
	
}
