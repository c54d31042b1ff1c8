/*
 * Sends seek bar progress changes to one Lua function as (progress, fromUser). It catches any
 * exception from that call and shows the message in a popup built on the bound seek bar's context.
 */
package com.zalrario;

import android.widget.SeekBar;

import com.milelia.AnnouncementPopup;

import org.luaj.vm2.LuaValue;

public final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final LuaSeekBar seekBar;
    final LuaValue func;

    public SeekBarChangeListener(LuaSeekBar seekBar, LuaValue func) {
        this.seekBar = seekBar;
        this.func = func;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            if (func != null && func.isfunction()) {
                // fromUser tells the script whether a touch caused the change or code set the
                // progress.
                func.call(LuaValue.valueOf(progress), LuaValue.valueOf(fromUser));
            }
        } catch (Exception e) {
            new AnnouncementPopup(this.seekBar.getContext(), "函数异常", e.getMessage()).show();
        }
    }

    /**
     * Start and stop of touch tracking are not passed to Lua.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
