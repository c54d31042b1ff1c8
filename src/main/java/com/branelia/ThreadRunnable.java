/*
 * Runnable that NewThreadFunction starts on a new thread; it calls the stored Lua function with no
 * arguments and drops the results.
 */
package com.branelia;

import org.luaj.vm2.LuaValue;

public final class ThreadRunnable implements Runnable{
	final NewThreadFunction owner;
	final LuaValue func;
	public ThreadRunnable(NewThreadFunction owner, LuaValue function){
		this.owner=owner;
		this.func=function;
	}
	@Override
	public void run(){
		this.func.call();
	}
	
}
