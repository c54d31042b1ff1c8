/*
 * Checks that starting MainActivity runs a Lua config package through 引擎. The bundled package
 * fills the application's lists, defines diagnosis, tips and reset, and counts one start in the
 * "lua" preferences, and its diagnosis marks a non-numeric price. usePackage writes a one-entry
 * zip and points 配置包路径 at it, which lets the error popups be tested: error 0 for what the script
 * reported and error 3 when main.lua is missing. errorShown waits for the first queued popup,
 * checks its title and returns its message.
 */
package com.galnero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.galnero2.R;
import com.milelia.AnnouncementPopup;
import com.welrelio.CodeIde;
import com.welrelio.FileUtil;

import io.github.rosemoe.sora.lang.diagnostic.DiagnosticRegion;
import io.github.rosemoe.sora.widget.CodeEditor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import support.Storage;

@RunWith(RobolectricTestRunner.class)
public class ScriptEngineStartTest {
    @After
    public void clean() {
        FileUtil.deleteDirectory(Launch.DIR);
    }

    /** Points the app at a config package holding one entry, as pref 配置包 does at start. */
    static Main usePackage(String entry, String lua) throws Exception {
        Launch.DIR.mkdirs();
        File zip = new File(Launch.DIR, "包.zip");
        // The zip holds exactly one entry, the given script encoded in UTF-8.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(lua.getBytes(StandardCharsets.UTF_8));
        }
        Main app = (Main) RuntimeEnvironment.getApplication();
        // Must be set before Launch.main, so that the start reads this zip.
        app.配置包路径 = zip.getPath();
        return app;
    }

    /** The text of the first config-error popup the engine queued. */
    static String errorShown(MainActivity a) {
        // The engine's popup queue; the first popup is taken only after waitFor finds it
        // non-empty.
        List<?> queue = (List<?>) a.引擎.popup.state;
        Launch.waitFor(() -> !queue.isEmpty());
        AnnouncementPopup popup = (AnnouncementPopup) queue.get(0);
        assertEquals("配置包出错", ((TextView) popup.getContentView().findViewById(R.id.title)).getText().toString());
        return ((TextView) popup.getContentView().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void loadsTheBundledPackageAndRunsTheStartScripts() {
        Storage.allFilesAccess(true);
        MainActivity a = Launch.main();
        Main app = (Main) a.getApplication();
        Launch.waitFor(() -> a.引擎.globals != null);
        // The sizes are what the bundled package's start scripts register.
        assertEquals(3, app.nodeList.size());
        assertEquals(3, app.fileList.size());
        assertEquals(1, app.pendingList.size());
        assertEquals(3, app.extraList.size());
        assertEquals(2, app.translationList.size());
        assertEquals(1, app.errorList.size());
        assertEquals(2, app.nodeDetailList.size());
        assertTrue(app.messageLog.isEmpty());
        for (String name : new String[] {"diagnosis", "tips", "reset"}) {
            assertTrue(name, a.引擎.globals.get(name).isfunction());
        }
        // "启动次数" counts starts of the engine; the first start leaves it at 1.
        assertEquals(1, a.getSharedPreferences("lua", Context.MODE_PRIVATE).getInt("启动次数", 0));
    }

    @Test
    public void thePackagesDiagnosisMarksThePriceLineByCharacters() throws Exception {
        Launch.DIR.mkdirs();
        File ini = new File(Launch.DIR, "坦克.ini");
        FileUtil.saveTxt(ini.getPath(), "# 坦克\nprice: 一百\n");
        Storage.allFilesAccess(true);
        MainActivity a = Launch.main(new Intent(Intent.ACTION_VIEW, Uri.fromFile(ini))).get();
        Activity ide = Robolectric.buildActivity(CodeIde.class, shadowOf(a).getNextStartedActivity()).setup().get();
        CodeEditor editor = ide.findViewById(R.id.codeeditor);
        Launch.waitFor(() -> a.引擎.globals != null && editor.getText().length() > 0);
        // Runs the package's diagnosis on the open file; the marks reach the editor later, hence
        // the wait for diagnostics.
        a.引擎.callFunction("diagnosis");
        List<DiagnosticRegion> marked = new ArrayList<>();
        Launch.waitFor(() -> editor.getDiagnostics() != null);
        editor.getDiagnostics().queryInRegion(marked, 0, 100);
        // Indexes count characters: "# 坦克\n" is 5 long, so the price line starts at 5, and "price:
        // 一百" is 9 long, so the mark ends at 14.
        assertEquals(5, marked.get(0).startIndex);
        assertEquals(14, marked.get(0).endIndex);
    }

    @Test
    public void showsWhatThePackageLoggedAsError0() throws Exception {
        Storage.allFilesAccess(true);
        Main app = usePackage("main.lua", "Log(luajava.bindClass('java.lang.Thread'):currentThread():getName())\n"
                + "KeyTranslation('a', 'a')\nKeyTranslation('b', '')\n");
        MainActivity a = Launch.main();
        // Both failed KeyTranslation calls appear in one message: a key equal to its value, then
        // an empty value.
        assertEquals("[0]:创建key翻译 内容为： “a” 时，key与value内容一致，避免翻译错乱无法添加\n创建key翻译， value值无效", errorShown(a));
        // The script passed its thread's name to Log; the first entry of unusedList must differ
        // from the test thread's name.
        assertNotEquals(Thread.currentThread().getName(), app.unusedList.get(0));
    }

    @Test
    public void aPackageWithoutMainLuaIsError3() throws Exception {
        Storage.allFilesAccess(true);
        usePackage("other.lua", "Node('x', 'x', 'x')");
        // A package with no main.lua entry must report error 3, naming that file.
        assertEquals("[3]:无法运行“main.lua”文件", errorShown(Launch.main()));
    }
}
