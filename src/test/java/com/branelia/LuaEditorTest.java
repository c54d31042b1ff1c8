/*
 * Opens a unit.ini file in CodeIde and runs Lua snippets through LuaRunner.loadGlobals that call
 * the editor bindings. It then checks the globals the snippets set, the editor's text and its
 * diagnostics. open writes a four-line file (a node line, an empty name, "price: abc" and a
 * comment line), turns on all-files access, creates the popup library's initializer and puts a new
 * LuaRunner on the application before CodeIde is built. CodeIde then ties its editor to that
 * runner, which the tests use as lua. clean deletes DIR.
 */
package com.branelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.lua.LuaRunner;

import com.galnero.Main;
import com.galnero2.R;
import com.welrelio.CodeIde;
import com.welrelio.FileUtil;

import io.github.rosemoe.sora.lang.diagnostic.DiagnosticRegion;
import io.github.rosemoe.sora.widget.CodeEditor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.luaj.vm2.Globals;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import razerdp.basepopup.BasePopupInitializer;

import support.Storage;

/** Editor and EditorUtils (and ErrorCode) on a mod file open in CodeIde. */
@RunWith(RobolectricTestRunner.class)
public class LuaEditorTest {
    static final File DIR = new File("/storage/emulated/0/test-luaapi-editor");
    private LuaRunner lua;
    private CodeEditor editor;

    @Before
    public void open() throws Exception {
        Storage.allFilesAccess(true);
        // The popup library is set up by this content provider, which the test runner does not
        // create on its own.
        Robolectric.setupContentProvider(BasePopupInitializer.class);
        Main app = (Main) RuntimeEnvironment.getApplication();
        // the script engine MainActivity.initApp hands to Main; CodeIde gives it its editor
        app.引擎 = new LuaRunner(app);
        File ini = new File(DIR, "unit.ini");
        DIR.mkdirs();
        Files.write(ini.toPath(), "[core]\nname:\nprice: abc\n# note".getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(app, CodeIde.class).putExtra("0", ini.getPath()).putExtra("1", "内部");
        CodeIde ide = Robolectric.buildActivity(CodeIde.class, intent).setup().get();
        // Runs the work CodeIde posted during setup, so the editor holds the file before the test
        // reads it.
        ShadowLooper.idleMainLooper();
        lua = app.引擎;
        editor = ide.findViewById(R.id.codeeditor);
    }

    @After
    public void clean() {
        FileUtil.deleteDirectory(DIR);
    }

    /**
     * Collects diagnostics between characters 0 and 1000, which spans the whole short file; with
     * no diagnostics set, the list stays empty.
     */
    private List<DiagnosticRegion> errors() {
        List<DiagnosticRegion> list = new ArrayList<>();
        if (editor.getDiagnostics() != null) {
            editor.getDiagnostics().queryInRegion(list, 0, 1000);
        }
        return list;
    }

    @Test
    public void scriptReadsAndEditsTheOpenFile() {
        Globals g = lua.loadGlobals("KeyTranslation('name', '名称')\n"
                + "local u = EditorUtils()\n"
                + "count = u.getLineCount()\n"
                + "lines = u.getLineText(1, 2)\n"
                + "kv = u.getKey(2) .. '=' .. u.getValue(2)\n"
                + "checks = tostring(u.isNode(0)) .. tostring(u.isNode(1)) .. tostring(u.isNotes(3))\n"
                + "u.moveCursor(2, 3)\n"
                + "cursor = u.getLeftLine() .. ':' .. u.getRightColumn() .. ':' .. u.getLeft() .. tostring(u.isSelected())\n"
                + "Editor():setSelectionRegion(2, 0, 2, 5)\n"
                + "selected = u.getSelectText() .. '|' .. u.getSelectLineText()\n"
                + "u.setLineText(2, 'price: 100')\n"
                + "u.annotation(3)\n"
                + "u.translationLine(1, 2)\n");
        ShadowLooper.idleMainLooper();
        // Each popup the runner queued while the script ran must carry an empty message.
        for (Object popup : (List) lua.popup.state) {
            assertEquals("", ((com.milelia.AnnouncementPopup) popup).getMessageView().getText().toString());
        }
        assertEquals(4, g.get("count").toint());
        assertEquals("name:\nprice: abc", g.get("lines").tojstring());
        assertEquals("price= abc", g.get("kv").tojstring());
        assertEquals("truefalsetrue", g.get("checks").tojstring());
        assertEquals("2:3:16false", g.get("cursor").tojstring());
        assertEquals("price|price: abc", g.get("selected").tojstring());
        assertEquals("[core]\n名称:\nprice: 100\n note", editor.getText().toString());
    }

    @Test
    public void scriptMarksAndClearsErrors() {
        lua.loadGlobals("EditorUtils().setLuaError(2, 'price', '价格必须是数字')");
        assertEquals(1, errors().size());
        assertEquals(13, errors().get(0).startIndex);
        assertEquals("价格必须是数字", errors().get(0).detail.getDetailedMessage());
        lua.loadGlobals("EditorUtils().clearError()");
        assertEquals(0, errors().size());
        // ErrorCode takes start and end character indexes plus a key and a message; add chains a
        // second region, so two diagnostics appear once the looper has run.
        lua.loadGlobals("ErrorCode(7, 11, 'name', '名称为空').add(14, 24, 'price', '价格')");
        ShadowLooper.idleMainLooper();
        assertEquals(2, errors().size());
        assertEquals("名称为空", errors().get(0).detail.getDetailedMessage());
        lua.loadGlobals("ErrorCode().clear()");
        assertEquals(0, errors().size());
    }
}
