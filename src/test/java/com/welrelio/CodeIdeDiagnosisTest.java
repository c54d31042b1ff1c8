/*
 * Checks the editor's diagnostic marks and the toolbar items that call the config package's
 * functions: diagnosis, tips, reload and the log popup. Marks are read back from the editor's
 * diagnostics container as character offsets into the whole text.
 */
package com.welrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galnero2.R;

import io.github.rosemoe.sora.lang.diagnostic.DiagnosticRegion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CodeIdeDiagnosisTest extends CodeIdeFixture {
    /**
     * Collects every diagnostic region between offset 0 and the end of the text. An editor with no
     * diagnostics set gives an empty list.
     */
    static List<DiagnosticRegion> marks(CodeIde ide) {
        List<DiagnosticRegion> out = new ArrayList<>();
        if (ide.codeedit.getDiagnostics() != null) {
            ide.codeedit.getDiagnostics().queryInRegion(out, 0, ide.codeedit.getText().length());
        }
        return out;
    }

    @Test
    public void diagnosisMenuRunsThePackagesDiagnosisAndMarksTheLines() throws Exception {
        File ini = CodeIdeFixture.file("e.ini", "[core]\nname:a\nprice:abc\nprice:5\n");
        CodeIde ide = CodeIdeFixture.open(ini.getPath());
        CodeIdeFixture.menu(ide, R.id.Diagnosis);
        List<DiagnosticRegion> marks = marks(ide);
        assertEquals(1, marks.size());
        // Only the price:abc line is marked. It starts after the 7-character [core] line and the
        // 7-character name:a line, at offset 14, and its 9 characters end at 23, leaving out the
        // newline.
        assertEquals(14, marks.get(0).startIndex);
        assertEquals(23, marks.get(0).endIndex);
        assertEquals("价格必须是数字", marks.get(0).detail.getDetailedMessage().toString());
        // an edit clears the marks
        ide.codeedit.setSelection(0, 0);
        // A change on a line other than the marked one still drops the marks.
        ide.codeedit.commitText("#");
        CodeIdeFixture.idle(100);
        assertTrue(marks(ide).isEmpty());
    }

    @Test
    public void tipsAndReloadMenusCallThePackagesFunctions() throws Exception {
        CodeIde ide = CodeIdeFixture.open(CodeIdeFixture.file("f.ini", "[core]\n").getPath());
        CodeIdeFixture.menu(ide, R.id.Description);
        assertNotNull(CodeIdeFixture.shown("长按键名查看详情"));
        CodeIdeFixture.menu(ide, R.id.lua);
        assertEquals("配置包已重载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logPopupListsTheLogAndClearsIt() throws Exception {
        CodeIde ide = CodeIdeFixture.open(CodeIdeFixture.file("g.ini", "[core]\n").getPath());
        CodeIdeFixture.menu(ide, R.id.log);
        assertNotNull(CodeIdeFixture.shown("配置包已加载\n\n"));
        // The clear button empties main.unusedList, and reopening the popup then shows the
        // empty-log text.
        CodeIdeFixture.shown("清空").performClick();
        CodeIdeFixture.idle(300);
        assertTrue(main.unusedList.isEmpty());
        CodeIdeFixture.menu(ide, R.id.log);
        assertNotNull(CodeIdeFixture.shown("暂无日志"));
    }

    @Test
    public void luaSetLuaErrorMarksLineZeroFromItsFirstCharacter() throws Exception {
        CodeIde ide = CodeIdeFixture.open(CodeIdeFixture.file("z.ini", "[core]\nname:a\n").getPath());
        main.引擎.loadGlobals("local u = EditorUtils()\nu.setLuaError(0, 'bad')\nu.setLuaError(1, 'worse')");
        List<DiagnosticRegion> marks = marks(ide);
        assertEquals(2, marks.size());
        assertEquals(0, marks.get(0).startIndex);
        assertEquals(6, marks.get(0).endIndex);
        assertEquals(7, marks.get(1).startIndex);
        assertEquals(13, marks.get(1).endIndex);
    }
}
