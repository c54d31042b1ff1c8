/*
 * Checks the text-action panel's key button, which looks up the key under the cursor in the config
 * package's key details and shows the result as popup text. Each test writes an ini file, opens it
 * in CodeIde and finds the expected text among the shown views.
 */
package com.welrelio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.galnero2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodeIdeDetailsTest extends CodeIdeFixture {
    /** Puts the cursor on the line and taps the text-action panel's key button. */
    static void keyButton(CodeIde ide, int line) throws Exception {
        // Column 1 falls inside the key on every line these tests use, and it places a caret with
        // no selection.
        ide.codeedit.setSelection(line, 1);
        CodeIdeFixture.idle(100);
        ide.codeedit.itemMenu.getPopup().getContentView().findViewById(R.id.panel_btn_key).performClick();
        CodeIdeFixture.idle(300);
    }

    @Test
    public void keyButtonShowsTheKeysDetails() throws Exception {
        CodeIde ide = CodeIdeFixture.open(CodeIdeFixture.file("d.ini", "[core]\nname:tank\n").getPath());
        keyButton(ide, 1);
        assertNotNull(CodeIdeFixture.shown("单位的内部名称"));
    }

    @Test
    public void exactKeyComesBeforeRegexAndUnknownKeysSayNotFound() throws Exception {
        // Registers regex details for the core section. Price also has a built-in entry, so the
        // first check shows that the exact entry wins. Speed matches only sp.*, and hp matches
        // nothing.
        main.引擎.loadGlobals("Details('core', 'pri.*', '正则详情', true)\nDetails('core', 'sp.*', '速度', true)");
        CodeIde ide = CodeIdeFixture.open(
                CodeIdeFixture.file("r.ini", "[core]\nprice:1\nspeed:2\nhp:3\n").getPath());
        keyButton(ide, 1);
        assertNotNull(CodeIdeFixture.shown("建造价格"));
        assertNull(CodeIdeFixture.shown("正则详情"));
        keyButton(ide, 2);
        assertNotNull(CodeIdeFixture.shown("速度"));
        keyButton(ide, 3);
        assertNotNull(CodeIdeFixture.shown("[core] 节未搜索到： “hp” 数据"));
    }

    @Test
    public void keyButtonWorksWithHintsOff() throws Exception {
        // With hints off the lookup still runs, but the message names an empty section.
        main.getSharedPreferences("set", Context.MODE_PRIVATE).edit().putBoolean("提示开关", false).commit();
        CodeIde ide = CodeIdeFixture.open(CodeIdeFixture.file("o.ini", "[core]\nname:tank\n").getPath());
        keyButton(ide, 1);
        assertNotNull(CodeIdeFixture.shown("[] 节未搜索到： “name” 数据"));
    }
}
