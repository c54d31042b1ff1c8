/*
 * Forwards a RadioButtonView's checked-state changes to a Lua function as a Lua boolean.
 */
package com.zalrario;

import android.widget.CompoundButton;

import org.luaj.vm2.LuaValue;

public final class RadioCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
  final RadioButtonView radioButton;
  final LuaValue function;

  public RadioCheckedChangeListener(RadioButtonView radioButton,LuaValue function){
    this.radioButton=radioButton;
    this.function=function;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Null or non-function values are skipped; Lua errors are not caught here.
    if(function!=null&&function.isfunction()){
      function.call(LuaValue.valueOf(isChecked));
    }
  }
}
