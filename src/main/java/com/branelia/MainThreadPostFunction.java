/*
 * Schedules a Lua function to run later on the Android main thread through a new Handler on the
 * main Looper, and returns nil at once without waiting.
 */
package com.branelia;

import android.os.Handler;
import android.os.Looper;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;

public final class MainThreadPostFunction extends LibFunction{
	public MainThreadPostFunction(){
	
	}
	@Override
	public LuaValue call(LuaValue function){
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new CallFunctionRunnable(this,function));
		return NIL;
	}
}
