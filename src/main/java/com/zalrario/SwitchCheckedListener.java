package com.zalrario;

import android.widget.CompoundButton;

import com.welrelio.TextUtil;
import org.luaj.vm2.LuaValue;

// 状态变化监听器
public final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Owning switch; its stored on/off colors are read on every state change.
	 */
	final LuaSwitch p;

	public SwitchCheckedListener(LuaSwitch p)
	{
		this.p = p;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// 回调原有函数
		if (p.func != null && p.func.isfunction())
		{
			p.func.call(LuaValue.valueOf(isChecked));// 传入开关状态作为参数
		}
		// 状态变化处理逻辑
		if (isChecked)
		{// 当开关打开时
			// 如果已激活状态下的轨道颜色不为空，则使用该颜色
			if (!p.onTrackColor.isEmpty() && TextUtil.isColor(p.onTrackColor))
			{
				p.setTrackColor(p.onTrackColor);
			}
			if (!p.onThumbColor.isEmpty() && TextUtil.isColor(p.onThumbColor))
			{// 激活状态下的滑块颜色有效时使用该颜色
				p.setThumbColor(p.onThumbColor);
			}
		}
		else
		{
			if (!p.offTrackColor.isEmpty() && TextUtil.isColor(p.offTrackColor))
			{
				p.setTrackColor(p.offTrackColor);
			}
			if (!p.offThumbColor.isEmpty() && TextUtil.isColor(p.offThumbColor))
			{// 非激活状态下的滑块颜色有效时使用该颜色
				p.setThumbColor(p.offThumbColor);
			}
		}
	}
}
