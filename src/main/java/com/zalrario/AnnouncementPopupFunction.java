/*
 * Lua-callable function that, called with no arguments, builds an AnnouncementPopup on the
 * LuaRunner's context and returns it to Lua as a coerced value.
 */
package com.zalrario;

import com.milelia.AnnouncementPopup;

import app.lua.LuaRunner;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.LibFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public final class AnnouncementPopupFunction extends LibFunction {
  LuaRunner lua;

  @Override
  public LuaValue call() {
    return CoerceJavaToLua.coerce(new AnnouncementPopup(lua.context));
  }

  public AnnouncementPopupFunction(LuaRunner lua) {
    this.lua = lua;
  }
}
