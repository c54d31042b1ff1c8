/*
 * Reacts to a LuaSwitch being toggled: it first calls the switch's Lua function with the new
 * state, then paints the saved track and thumb colors for that state. Colors that are empty or
 * rejected by TextUtil.isColor are skipped, so the previous color stays. The Lua call has no try
 * around it, so an error there propagates and the color update for that toggle does not run.
 */
package com.zalrario;

import android.widget.CompoundButton;

import com.welrelio.TextUtil;
import org.luaj.vm2.LuaValue;

// 状态变化监听器
public final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final LuaSwitch luaSwitch;

	public SwitchCheckedListener(LuaSwitch luaSwitch)
	{
		this.luaSwitch = luaSwitch;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// 回调原有函数
		if (luaSwitch.func != null && luaSwitch.func.isfunction())
		{
			luaSwitch.func.call(LuaValue.valueOf(isChecked));// 传入开关状态作为参数
		}
		// 状态变化处理逻辑
		if (isChecked)
		{// 当开关打开时
			// 如果已激活状态下的轨道颜色不为空，则使用该颜色
			if (!luaSwitch.onTrackColor.isEmpty() && TextUtil.isColor(luaSwitch.onTrackColor))
			{
				luaSwitch.setTrackColor(luaSwitch.onTrackColor);
			}
			if (!luaSwitch.onThumbColor.isEmpty() && TextUtil.isColor(luaSwitch.onThumbColor))
			{// 激活状态下的滑块颜色有效时使用该颜色
				luaSwitch.setThumbColor(luaSwitch.onThumbColor);
			}
		}
		else
		{
			if (!luaSwitch.offTrackColor.isEmpty() && TextUtil.isColor(luaSwitch.offTrackColor))
			{
				luaSwitch.setTrackColor(luaSwitch.offTrackColor);
			}
			if (!luaSwitch.offThumbColor.isEmpty() && TextUtil.isColor(luaSwitch.offThumbColor))
			{// 非激活状态下的滑块颜色有效时使用该颜色
				luaSwitch.setThumbColor(luaSwitch.offThumbColor);
			}
		}
	}
}
