/*
 * Registers ColorFunction as the Lua global Color in a standard LuaJ environment and checks that a
 * "#rrggbb" string becomes an opaque ARGB int: '#ff0000' gives 0xffff0000.
 */
package com.branelia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.luaj.vm2.Globals;
import org.luaj.vm2.lib.jse.JsePlatform;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ColorFunctionTest {

    @Test
    public void colorParsesAColourStringForLua() {
        Globals globals = JsePlatform.standardGlobals();
        globals.set("Color", new ColorFunction());
        assertEquals(0xffff0000, globals.load("return Color('#ff0000')").call().toint());
    }
}
