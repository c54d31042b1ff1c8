package com.branelia;

import org.luaj.vm2.LuaValue;

public final class ThreadRunnable implements Runnable{
	final NewThreadFunction init;
	final LuaValue func;
	public ThreadRunnable(NewThreadFunction init,LuaValue code){
		this.init=init;
		this.func=code;
	}
	@Override
	public void run(){
		// Runs on the new thread and calls the Lua function without arguments.
		this.func.call();
	}
	
}
