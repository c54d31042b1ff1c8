/*
 * Robolectric tests of the file editor activity on Lua and other text files. Each test writes its
 * files under DIR, opens the editor with an intent, then drives it with menu items, typed text and
 * the back key. The helpers idle the main looper in real-time steps and poll until a result
 * appears, because highlighting and file listing arrive later. A file inside a zip is opened
 * through a copy in TEMP, and tearDown clears that copy along with DIR.
 */
package com.welrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import app.filebrowser.FileListFragment;

import com.galnero.MainActivity;
import com.galnero2.R;
import com.milelia.AnnouncementPopup;

import io.github.rosemoe.sora.lang.Language;
import io.github.rosemoe.sora.lang.styling.CodeBlock;
import io.github.rosemoe.sora.lang.styling.Spans;
import io.github.rosemoe.sora.lang.styling.Styles;
import io.github.rosemoe.sora.widget.schemes.EditorColorScheme;

import lang.LuaLanguage;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import razerdp.basepopup.BasePopupInitializer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import support.Storage;

@RunWith(RobolectricTestRunner.class)
public class FileIdeLuaEditorTest {
    /**
     * Every file a test writes lives here, and tearDown deletes the whole folder after each test.
     */
    static final File DIR = new File("/storage/emulated/0/test-fileide");
    /**
     * Folder for the editor's temp copies; tearDown deletes only the two names the tests leave
     * here, b.lua from the zip entry and t.lua from the cancel test.
     */
    static final File TEMP = new File("/storage/emulated/0/Android/data/com.galnero/temp");

    @Before
    public void setUp() throws Exception {
        Storage.allFilesAccess(true);
        // Android starts the popup library's initializer from the manifest; Robolectric leaves it
        Robolectric.setupContentProvider(BasePopupInitializer.class);
        DIR.mkdirs();
    }

    @After
    public void tearDown() {
        FileUtil.deleteDirectory(DIR);
        new File(TEMP, "b.lua").delete();
        new File(TEMP, "t.lua").delete();
    }

    static void idle(long ms) throws InterruptedException {
        // Each 50 ms round advances the looper clock and also sleeps in real time, so posted tasks
        // and background threads both move on. A value of 100 makes two rounds, and 0 makes none,
        // leaving only the final idle, which runs whatever is already due.
        for (long t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    static File write(String name, String text) throws Exception {
        File f = new File(DIR, name);
        FileUtil.saveTxt(f.getPath(), text);
        return f;
    }

    /** FileIde as MainActivity opens it for a .lua file given with a VIEW intent. */
    static FileIde openFromView(File file) throws Exception {
        // MainActivity starts the editor with an intent of its own. Robolectric does not launch
        // started activities, so the test takes that intent and builds the editor from it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        return open(shadowOf(main).getNextStartedActivity());
    }

    static FileIde open(Intent intent) throws Exception {
        // setup() runs create, start and resume, and the short idle lets work posted by them
        // finish before the test reads the editor.
        FileIde ide = Robolectric.buildActivity(FileIde.class, intent).setup().get();
        idle(100);
        return ide;
    }

    static Intent onDisk(File file) {
        // These are the extras used for a file on disk: the path goes in "2", "3" holds "内部", and
        // "0" and "1" are empty.
        return new Intent(RuntimeEnvironment.getApplication(), FileIde.class)
                .putExtra("0", "").putExtra("1", "").putExtra("2", file.getPath()).putExtra("3", "内部");
    }

    static void select(FileIde ide, int id) throws Exception {
        // onOptionsItemSelected must return true, meaning the activity handled the item.
        assertTrue(ide.onOptionsItemSelected(ide.toolbar.getMenu().findItem(id)));
        idle(100);
    }

    /** Types text at line/column, as the input method does. */
    static void type(FileIde ide, int line, int column, String text) throws Exception {
        ide.codeedit.setSelection(line, column);
        ide.codeedit.commitText(text);
        idle(100);
    }

    static Spans.Reader spans(FileIde ide) throws Exception {
        Styles styles = null;
        // Styles stay null until highlighting has produced them, so this polls up to 100 times
        // with 50 ms idles. If they never arrive, the next line fails on the null.
        for (int i = 0; i < 100 && (styles = ide.codeedit.getStyles()) == null; i++) idle(50);
        return styles.getSpans().read();
    }

    static SharedPreferences.Editor prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE).edit();
    }

    @Test
    public void opensLuaFileWithLuaHighlighting() throws Exception {
        FileIde ide = openFromView(write("a.lua", "local x = 'hi' -- c\n"));
        assertEquals("local x = 'hi' -- c\n", ide.codeedit.getText().toString());
        assertEquals("a.lua", ide.getTitle().toString());
        assertTrue(ide.codeedit.getEditorLanguage() instanceof LuaLanguage);
        Spans.Reader r = spans(ide);
        r.moveToLine(0);
        assertEquals(EditorColorScheme.KEYWORD, r.getSpanAt(0).getForegroundColorId());
        assertEquals(Colors.STRING, r.getSpanAt(r.getSpanCount() - 2).getForegroundColorId());
        assertEquals(Colors.COMMENT, r.getSpanAt(r.getSpanCount() - 1).getForegroundColorId());
        assertTrue(ide.toolbar.getMenu().findItem(R.id.lua).isVisible());
    }

    @Test
    public void luaHighlightingSpansLinesMarksBlocksAndIndents() throws Exception {
        FileIde ide = open(onDisk(write("h.lua", "--[[a\nb]] x\nfunction f()\n  return 1\nend")));
        Spans.Reader r = spans(ide);
        r.moveToLine(1);
        assertEquals(Colors.COMMENT, r.getSpanAt(0).getForegroundColorId());
        assertEquals(Colors.TEXT, r.getSpanAt(r.getSpanCount() - 1).getForegroundColorId());
        r.moveToLine(2);
        assertEquals(EditorColorScheme.FUNCTION_NAME, r.getSpanAt(1).getForegroundColorId());
        r.moveToLine(3);
        assertEquals(Colors.NUMBER, r.getSpanAt(r.getSpanCount() - 1).getForegroundColorId());
        CodeBlock block = ide.codeedit.getStyles().blocks.get(0);
        assertEquals(2, block.startLine);
        assertEquals(4, block.endLine);
        type(ide, 2, 12, "\n");
        assertEquals("    ", ide.codeedit.getText().getLineString(3));
    }

    @Test
    public void appliesEditorPrefs() throws Exception {
        File font = new File(DIR, "f.ttf");
        // A real TrueType file is taken from the class path, since the font pref takes effect only
        // for an existing .ttf file.
        try (InputStream in = Typeface.class.getClassLoader().getResourceAsStream("fonts/AndroidClock.ttf")) {
            Files.copy(in, font.toPath());
        }
        prefs("set").putInt("字体大小", 20).putInt("不可打印字符", 3).putString("字体路径", font.getPath())
                .putBoolean("自动换行", true).putInt("空间占比", 50).putBoolean("固定行号", true).commit();
        FileEditor e = open(onDisk(write("b.lua", "x = 1\n"))).codeedit;
        // The size pref is in scaled pixels: 20 times scaledDensity, so 40 px at a scale of 2.
        assertEquals(20 * e.getResources().getDisplayMetrics().scaledDensity, e.getTextSizePx(), 0.01f);
        assertEquals(3, e.getNonPrintablePaintingFlags());
        assertNotSame(Typeface.DEFAULT, e.getTypefaceText());
        assertTrue(e.isWordwrap());
        // The spacing pref is a percentage, so 50 gives a factor of 0.5.
        assertEquals(0.5f, e.getVerticalExtraSpaceFactor(), 0.001f);
        assertTrue(e.isLineNumberPinned());
    }

    @Test
    public void cursorMovedBelowTheBottomScrollsIntoView() throws Exception {
        FileEditor e = open(onDisk(write("v.lua", "x = 1\n".repeat(100)))).codeedit;
        // One row past the number that fits in the view height lies just below the bottom edge.
        int line = e.getHeight() / e.getRowHeight() + 1;
        e.setSelection(line, 0);
        // Moving the cursor there must set a scroll target far enough down that the row's bottom
        // is inside the view.
        assertTrue(e.getRowBottom(line) <= e.getScroller().getFinalY() + e.getHeight());
    }

    @Test
    public void fontPrefFallsBackToDefaultUnlessAnExistingTtfFile() throws Exception {
        // Neither of these is a usable font: first an existing file with the .otf ending, then a
        // directory named d.ttf. Both leave the default typeface.
        prefs("set").putString("字体路径", write("f.otf", "x").getPath()).commit();
        assertSame(Typeface.DEFAULT, open(onDisk(write("c.lua", ""))).codeedit.getTypefaceText());
        new File(DIR, "d.ttf").mkdirs();
        prefs("set").putString("字体路径", new File(DIR, "d.ttf").getPath()).commit();
        assertSame(Typeface.DEFAULT, open(onDisk(write("c.lua", ""))).codeedit.getTypefaceText());
    }

    @Test
    public void editUndoRedoAndCopy() throws Exception {
        FileIde ide = open(onDisk(write("e.lua", "a\n")));
        type(ide, 1, 0, "b");
        // An alpha of 255 marks the save icon as active after an edit; after saving it drops to
        // 80, as the next test checks.
        assertEquals(255, ide.toolbar.getMenu().findItem(R.id.save).getIcon().getAlpha());
        select(ide, R.id.undo);
        assertEquals("a\n", ide.codeedit.getText().toString());
        select(ide, R.id.redo);
        assertEquals("a\nb", ide.codeedit.getText().toString());
        select(ide, R.id.copycode);
        ClipboardManager cm = (ClipboardManager) ide.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("a\nb", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWritesTheFile() throws Exception {
        File f = write("s.lua", "a");
        FileIde ide = open(onDisk(f));
        type(ide, 0, 1, "b");
        select(ide, R.id.save);
        assertEquals("ab", FileUtil.read(f.getPath()));
        assertEquals(80, ide.toolbar.getMenu().findItem(R.id.save).getIcon().getAlpha());
    }

    @Test
    public void saveReportsAFileThatIsGone() throws Exception {
        File f = write("g.lua", "a");
        FileIde ide = open(onDisk(f));
        // The file is removed while the editor is open, so saving finds it gone, shows a toast and
        // does not write it again.
        f.delete();
        select(ide, R.id.save);
        assertEquals("文件已丢失 无法保存", ShadowToast.getTextOfLatestToast());
        assertFalse(f.exists());
    }

    static void waitFor(BooleanSupplier cond) throws Exception {
        // Polls up to 100 times with 100 ms idles, then asserts, so a condition that never holds
        // fails after about ten seconds.
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) idle(100);
        assertTrue(cond.getAsBoolean());
    }

    // the rows arrive from the listing thread: wait for the named one to be laid out
    static void click(FileListFragment f, String name) throws Exception {
        // Each pass checks only the rows laid out so far, and the idle between passes lets the
        // list fill. After 50 passes the missing name is thrown as the error.
        for (int tries = 0; tries < 50; tries++, idle(100)) {
            for (int i = 0; i < f.recyclerView.getChildCount(); i++) {
                View v = f.recyclerView.getChildAt(i);
                if (((TextView) v.findViewById(R.id.filename)).getText().toString().equals(name)) {
                    v.performClick();
                    return;
                }
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void opensZipEntryThroughTempCopyAndSavesItBack() throws Exception {
        File zip = new File(DIR, "m.zip");
        ZipParameters p = new ZipParameters();
        p.setFileNameInZip("s/b.lua");
        try (ZipFile z = new ZipFile(zip)) {
            z.addStream(new ByteArrayInputStream("x = 1".getBytes()), p);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FileListFragment f = main.homeFragment.listFragment;
        // Waits for the home list's first listing to finish before asking for DIR.
        waitFor(() -> f.itemList != null && !f.refreshing);
        f.loadDirectory(null, DIR);
        waitFor(() -> DIR.equals(f.currentDir) && !f.refreshing);
        click(f, "m.zip");
        // Inside a zip, the list tracks its place by entry prefix: empty at the archive root, then
        // "s/" inside the folder.
        waitFor(() -> "".equals(f.zipEntry) && !f.refreshing);
        click(f, "s");
        waitFor(() -> "s/".equals(f.zipEntry) && !f.refreshing);
        click(f, "b.lua");
        FileIde ide = open(shadowOf(main).getNextStartedActivity());
        assertEquals("x = 1", ide.codeedit.getText().toString());
        assertTrue(ide.codeedit.getEditorLanguage() instanceof LuaLanguage);
        // The editor works on a copy of the entry, and its path is kept to check that the copy is
        // deleted on exit.
        File temp = new File(ide.filepath);
        // Column 5 is the end of "x = 1", so the entry should read "x = 10" once saved back into
        // the archive.
        type(ide, 0, 5, "0");
        select(ide, R.id.save);
        try (ZipFile z = new ZipFile(zip); InputStream in = z.getInputStream(z.getFileHeader("s/b.lua"))) {
            assertEquals("x = 10", new String(in.readAllBytes()));
        }
        // Saving into the archive also sets this flag in the "set" preferences.
        assertTrue(ide.getSharedPreferences("set", Context.MODE_PRIVATE).getBoolean("文件刷新", false));
        ide.onBackPressed();
        assertTrue(ide.isFinishing());
        assertFalse(temp.exists());
    }

    @Test
    public void luaItemRunsTheScript() throws Exception {
        File out = new File(DIR, "out.txt");
        FileIde ide = open(onDisk(write("r.lua",
                "local f = io.open('" + out.getPath() + "', 'w') f:write('ran') f:close()")));
        select(ide, R.id.lua);
        assertEquals("ran", FileUtil.read(out.getPath()));
    }

    @Test
    public void luaErrorsShowInTheErrorPopup() throws Exception {
        FileIde ide = open(onDisk(write("r.lua", "error('boom')")));
        select(ide, R.id.lua);
        // The Lua utilities keep their popups in a list held in the popup's state, and the first
        // entry is the error popup.
        AnnouncementPopup popup = (AnnouncementPopup) ((ArrayList<?>) ide.luautils.popup.state).get(0);
        assertTrue(popup.isShowing());
        String message = ((TextView) popup.getContentView().findViewById(R.id.message)).getText().toString();
        assertTrue(message, message.contains("boom"));
    }

    @Test
    public void colorItemReappliesTheTheme() throws Exception {
        FileIde ide = open(onDisk(write("c.lua", "x")));
        Language before = ide.codeedit.getEditorLanguage();
        // A colour key is the prefix "亮" followed by the colour id. The item must reload this
        // value and give the editor a new Lua language instance.
        prefs("color").putInt("亮" + Colors.STRING, 0xFF123456).commit();
        select(ide, R.id.color);
        assertEquals(0xFF123456, ide.codeedit.getColorScheme().getColor(Colors.STRING));
        assertNotSame(before, ide.codeedit.getEditorLanguage());
        assertTrue(ide.codeedit.getEditorLanguage() instanceof LuaLanguage);
    }

    @Test
    public void otherFilesGetNoLuaOrColourItem() throws Exception {
        FileIde ide = open(onDisk(write("t.txt", "x")));
        assertFalse(ide.toolbar.getMenu().findItem(R.id.lua).isVisible());
        assertFalse(ide.toolbar.getMenu().findItem(R.id.color).isVisible());
    }

    @Test
    public void missingOrNonFilePathLeaves() throws Exception {
        // A missing path and a directory each get their own toast, and the activity finishes in
        // both cases.
        FileIde ide = open(onDisk(new File(DIR, "none.lua")));
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(ide.isFinishing());
        ide = open(onDisk(DIR));
        assertEquals("文件类型不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(ide.isFinishing());
    }

    @Test
    public void backAsksToSaveChanges() throws Exception {
        File f = write("k.lua", "a");
        FileIde ide = open(onDisk(f));
        type(ide, 0, 1, "b");
        ide.onBackPressed();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("文件内容发生改变是否保存", shadowOf(d).getMessage().toString());
        // The positive button saves the edited text before the activity finishes.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("ab", FileUtil.read(f.getPath()));
        assertTrue(ide.isFinishing());
    }

    @Test
    public void backCancelDropsTheTempCopyButNoOtherFile() throws Exception {
        TEMP.mkdirs();
        File temp = new File(TEMP, "t.lua");
        FileUtil.saveTxt(temp.getPath(), "a");
        // The temp copy is opened as an ordinary file, edited, then closed with the negative
        // button. That discards the edit and deletes the copy, because it lies in TEMP.
        FileIde ide = open(onDisk(temp));
        type(ide, 0, 1, "b");
        ide.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertTrue(ide.isFinishing());
        assertFalse(temp.exists());
        File f = write("n.lua", "a");
        // A file opened through a VIEW intent and left unchanged closes without a dialog. The
        // first activity on the app's stack finishes too, and the file keeps its content.
        ide = openFromView(f);
        ide.onBackPressed();
        assertTrue(ide.isFinishing());
        assertTrue(((Activity) ide.main.activityStack.get(0)).isFinishing());
        assertEquals("a", FileUtil.read(f.getPath()));
    }
}
