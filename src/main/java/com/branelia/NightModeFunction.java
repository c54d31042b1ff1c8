/*
 * Reports to Lua whether the Context's current configuration is in night mode.
 */
package com.branelia;

import android.content.Context;
import android.content.res.Configuration;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;

public final class NightModeFunction extends LibFunction{
	Context context;
	public NightModeFunction(Context context){
		this.context=context;
	}
	@Override
	public LuaValue call(){
		return LuaValue.valueOf(this.isNightModeActive());
	}
	private boolean isNightModeActive(){
        Configuration config = this.context.getResources().getConfiguration();
        // Masking uiMode keeps only the night bits, so the result is true only for
        // UI_MODE_NIGHT_YES and false for NO or UNDEFINED.
        return (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
