/*
 * Robolectric tests that drive the settings activity Main_Set row by row. Each test opens the
 * screen in one of two ways: directly with open, or through the launched MainActivity's toolbar
 * menu with openFromLauncher, which also brings up the script engine. A test finds a row by its
 * first non-button text, clicks it and works the popup or dialog that appears. It then checks what
 * was saved in the "set" preferences, the row's value line, and the live effect on the code
 * editor, the engine or the next started activity. After every click the helpers idle the main
 * looper, so work the click posted runs before the assertions.
 */
package com.galnero;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.galnero2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.photo.PopupClickListener;
import razerdp.basepopup.BasePopupWindow;
import support.Storage;
import update.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    /**
     * Scratch directory for probe files on emulated external storage; cleanUp removes it after
     * each test so files from one test never reach the next.
     */
    static final File DIR = new File("/storage/emulated/0/test-settings");

    @After
    public void cleanUp() throws Exception {
        if (DIR.exists()) {
            // The stream from Files.walk holds open directory handles, so try-with-resources
            // closes it after the deletes.
            try (java.util.stream.Stream<java.nio.file.Path> s = Files.walk(DIR.toPath())) {
                // Files.walk lists a directory before its contents, so the reverse order deletes
                // every file before its parent directory, which File.delete could not remove while
                // it still had entries.
                s.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
    }

    static void idle() {
        // Advances the paused main looper's clock by 2 s and runs everything posted up to that
        // time, delayed posts included.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    static Main_Set open() {
        // Only Main_Set is built here, without MainActivity, so the engine is never started; tests
        // that need it use openFromLauncher instead.
        Main_Set set = Robolectric.buildActivity(Main_Set.class,
                new Intent(RuntimeEnvironment.getApplication(), Main_Set.class)).setup().get();
        idle();
        return set;
    }

    /** The app as launched, then its settings from the real menu, with the engine initApp made. */
    static Main_Set openFromLauncher() throws Exception {
        return openSettings(launch());
    }

    static MainActivity launch() throws Exception {
        // All-files access is granted first so MainActivity goes past its permission check and
        // starts the engine.
        Storage.allFilesAccess(true);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A non-null globals table is taken as the sign that the engine finished loading on its
        // own thread.
        waitFor(() -> a.引擎.globals != null);
        return a;
    }

    static Main_Set openSettings(MainActivity a) {
        // Selecting menu item R.id.ts only records the started intent under Robolectric, so the
        // test builds Main_Set from that exact intent, extras included.
        a.onOptionsItemSelected(a.toolbar.getMenu().findItem(R.id.ts));
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Main_Set.class.getName(), intent.getComponent().getClassName());
        Main_Set set = Robolectric.buildActivity(Main_Set.class, intent).setup().get();
        idle();
        return set;
    }

    interface Cond { boolean ok(); }

    static void waitFor(Cond c) throws Exception {
        // At most 100 rounds, each a real 100 ms sleep for background threads plus a 2 s looper
        // idle, so the wait lasts about 10 s of wall time.
        for (int i = 0; i < 100 && !c.ok(); i++) { Thread.sleep(100); idle(); }
        // Checked once more so that a condition still false after the last round fails the test.
        assertTrue(c.ok());
    }

    static List<TextView> texts(View v, List<TextView> out) {
        // Button is a TextView subclass and is skipped, and so are Switch and other
        // CompoundButtons; the depth-first walk in child order puts a row's title at index 0 and
        // its value line at index 1.
        if (v instanceof TextView && !(v instanceof Button)) out.add((TextView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    static View row(Main_Set set, String title) {
        for (int i = 0; i < set.container.getChildCount(); i++) {
            View child = set.container.getChildAt(i);
            // Every ViewGroup child of the container must hold at least one TextView, otherwise
            // get(0) throws before the title is compared.
            if (child instanceof ViewGroup && texts(child, new ArrayList<>()).get(0).getText().toString().equals(title)) return child;
        }
        throw new AssertionError("no row " + title);
    }

    /** The value line under the row's title. */
    static TextView value(View row) {
        // A row made of only a title has no index 1, and get(1) throws.
        return texts(row, new ArrayList<>()).get(1);
    }

    static View clickPopupRow(View row) {
        // The row's click listener must be a PopupClickListener; its window is read before the
        // click so the test can assert that this same popup is now showing.
        BasePopupWindow popup = ((PopupClickListener) shadowOf(row).getOnClickListener()).window;
        row.performClick();
        idle();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** The i-th view the popup put into its body. */
    static View field(View content, int i) {
        // Index meanings depend on the popup: in the config path popup 0 is the EditText, in the
        // seekbar popups 1 is the SeekBar.
        return ((ViewGroup) content.findViewById(R.id.popupeditLinearLayout1)).getChildAt(i);
    }

    static void confirm(View content, int buttonId) {
        content.findViewById(buttonId).performClick();
        idle();
    }

    @Test
    public void opensFromMenuWithEveryRowAndBackCloses() throws Exception {
        Main_Set set = openFromLauncher();
        List<String> shown = new ArrayList<>();
        for (TextView t : texts(set.container, new ArrayList<>())) shown.add(t.getText().toString());
        // contains only proves each title is present, so extra rows or a different order still
        // pass.
        for (String title : new String[]{"配置包路径", "翻译原文", "字体大小", "自定义字体", "头部注释", "配色方案", "启用提示",
                "提示方式", "启用快捷符", "快捷栏内容", "绘制不可打印字符标志", "额外空间占比", "自动翻译", "自动换行",
                "启用放大镜", "固定行号", "退出保存", "使用数据收集", "检查更新", "更多信息"}) {
            assertTrue(title, shown.contains(title));
        }
        for (int i = 0; i < set.toolbar.getChildCount(); i++) {
            // The toolbar's ImageButton is its navigation button, and clicking it has to finish
            // the activity.
            if (set.toolbar.getChildAt(i) instanceof ImageButton) set.toolbar.getChildAt(i).performClick();
        }
        assertTrue(set.isFinishing());
    }

    @Test
    public void switchRowTogglesAndPersists() {
        // commit writes synchronously, so Main_Set already reads true when it is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("set", 0).edit().putBoolean("自动换行", true).commit();
        Main_Set set = open();
        View row = row(set, "自动换行");
        Switch sw = (Switch) ((ViewGroup) row).getChildAt(1);
        assertTrue(sw.isChecked());
        // Clicking the row and clicking the switch both toggle and save; each getBoolean default
        // is the opposite of the expected value, so a missing key fails the check.
        row.performClick();
        assertFalse(sw.isChecked());
        assertFalse(set.preferences.getBoolean("自动换行", true));
        sw.performClick();
        assertTrue(set.preferences.getBoolean("自动换行", false));
    }

    @Test
    public void configPathAcceptsZipAndReloadsEngine() throws Exception {
        // The launcher path is required here because the engine has to exist before it can be
        // reloaded.
        Main_Set set = openFromLauncher();
        DIR.mkdirs();
        File zip = new File(DIR, "probe.zip");
        // The zip holds only main.lua, which sets a global probe; reading that global later proves
        // the engine loaded the new package.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("main.lua"));
            out.write("probe = \"新配置包\"".getBytes(StandardCharsets.UTF_8));
        }
        View row = row(set, "配置包路径");
        View content = clickPopupRow(row);
        EditText input = (EditText) field(content, 0);
        // The field starts with the built-in package path, which is also the preference's value
        // when nothing has been chosen.
        assertEquals("/storage/emulated/0/GalneRo/1.15配置包.zip", input.getText().toString());
        input.setText(zip.getPath());
        confirm(content, R.id.popupeditButton1);
        // One confirm updates three places: the "配置包" preference, the row's value line and the
        // application's 配置包路径 field.
        assertEquals(zip.getPath(), set.preferences.getString("配置包", ""));
        assertEquals(zip.getPath(), value(row).getText().toString());
        Main app = (Main) set.getApplication();
        assertEquals(zip.getPath(), app.配置包路径);
        // The reload runs off the main thread, so the test polls until probe holds the new text.
        waitFor(() -> app.引擎.globals != null && app.引擎.globals.get("probe").tojstring().equals("新配置包"));
    }

    @Test
    public void configPathRefusesOtherThanExistingZip() throws Exception {
        Main_Set set = open();
        DIR.mkdirs();
        File txt = new File(DIR, "probe.txt");
        Files.write(txt.toPath(), "x".getBytes());
        // Two refused cases: a file that exists but is not a zip, and a zip path that does not
        // exist; both must give the same toast.
        for (String path : new String[]{txt.getPath(), DIR.getPath() + "/missing.zip"}) {
            View row = row(set, "配置包路径");
            View content = clickPopupRow(row);
            ((EditText) field(content, 0)).setText(path);
            confirm(content, R.id.popupeditButton1);
            assertEquals("目录无效", ShadowToast.getTextOfLatestToast());
            assertEquals("/storage/emulated/0/GalneRo/1.15配置包.zip", set.preferences.getString("配置包", ""));
            // With the default package unchanged, the row's value line stays empty.
            assertEquals("", value(row).getText().toString());
        }
    }

    @Test
    public void seekbarRowsSaveShowAndPreview() {
        Main_Set set = open();
        View row = row(set, "字体大小");
        View content = clickPopupRow(row);
        SeekBar bar = (SeekBar) field(content, 1);
        // Bar progress and saved size differ by 8: progress 12 is saved and shown as 20.
        assertEquals(6, bar.getProgress());
        bar.setProgress(12);
        confirm(content, R.id.popupeditButton1);
        assertEquals(20, set.preferences.getInt("字体大小", 0));
        assertEquals("20", value(row).getText().toString());
        float px = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 20, set.getResources().getDisplayMetrics());
        // The editor's preview must match 20 sp converted to pixels with this screen's display
        // metrics.
        assertEquals(px, set.codeEditor.getTextSizePx(), 0.01f);

        row = row(set, "额外空间占比");
        content = clickPopupRow(row);
        bar = (SeekBar) field(content, 1);
        assertEquals(70, bar.getProgress());
        // For this bar the progress is saved as is (35 stays 35), under the key "空间占比", not under
        // the row title.
        bar.setProgress(35);
        confirm(content, R.id.popupeditButton1);
        assertEquals(35, set.preferences.getInt("空间占比", 0));
        assertEquals("35", value(row).getText().toString());
    }

    @Test
    public void fontRowTakesTtfAndResetsToSystemFont() throws Exception {
        Main_Set set = open();
        DIR.mkdirs();
        File ttf = new File(DIR, "probe.ttf");
        // The file holds one zero byte; it only needs to exist under a .ttf name.
        Files.write(ttf.toPath(), new byte[]{0});
        View row = row(set, "自定义字体");
        View content = clickPopupRow(row);
        ((EditText) field(content, 0)).setText(ttf.getPath());
        // Button2 applies the typed path, while Button1 in the same popup is the reset to the
        // system font.
        confirm(content, R.id.popupeditButton2);
        assertEquals(ttf.getPath(), set.preferences.getString("字体路径", ""));
        assertEquals(ttf.getPath(), value(row).getText().toString());

        content = clickPopupRow(row);
        Button reset = content.findViewById(R.id.popupeditButton1);
        assertEquals("系统默认字体", reset.getText().toString());
        confirm(content, R.id.popupeditButton1);
        // Reset stores an empty string, and the "x" default would show if the key were removed;
        // the row then reads 默认.
        assertEquals("", set.preferences.getString("字体路径", "x"));
        assertEquals("默认", value(row).getText().toString());
    }

    @Test
    public void fontRowRefusesOtherThanExistingTtf() throws Exception {
        Main_Set set = open();
        View row = row(set, "自定义字体");
        View content = clickPopupRow(row);
        ((EditText) field(content, 0)).setText(DIR.getPath() + "/missing.ttf");
        confirm(content, R.id.popupeditButton2);
        assertEquals("目录无效", ShadowToast.getTextOfLatestToast());
        // After a refused path the preference is still the empty string, not absent.
        assertEquals("", set.preferences.getString("字体路径", "x"));
        assertEquals("默认", value(row).getText().toString());
    }

    @Test
    public void searchModeRowSavesChoice() {
        Main_Set set = open();
        View row = row(set, "提示方式");
        View content = clickPopupRow(row);
        ViewGroup box = content.findViewById(R.id.popupeditLinearLayout1);
        RadioButton exact = (RadioButton) box.getChildAt(0);
        RadioButton fuzzy = (RadioButton) box.getChildAt(1);
        // The second radio button, fuzzy, is checked by default; choosing the first saves false
        // and the row shows 精确搜索.
        assertTrue(fuzzy.isChecked());
        exact.performClick();
        assertFalse(fuzzy.isChecked());
        confirm(content, R.id.popupeditButton1);
        assertFalse(set.preferences.getBoolean("提示方式", true));
        assertEquals("精确搜索", value(row).getText().toString());
    }

    @Test
    public void nonPrintableFlagsSaveAndPreview() {
        Main_Set set = open();
        View content = clickPopupRow(row(set, "绘制不可打印字符标志"));
        ViewGroup box = content.findViewById(R.id.popupeditLinearLayout1);
        ((CheckBox) box.getChildAt(0)).performClick();
        ((CheckBox) box.getChildAt(2)).performClick();
        confirm(content, R.id.popupeditButton1);
        // Boxes 0 and 2 give 5, that is 1 + 4, one bit per box by its index; the editor receives
        // the same mask.
        assertEquals(5, set.preferences.getInt("不可打印字符", 0));
        assertEquals(5, set.codeEditor.getNonPrintablePaintingFlags());
    }

    @Test
    public void dialogRowsEditTextPrefs() {
        Main_Set set = open();
        row(set, "头部注释").performClick();
        // These two rows use an AlertDialog instead of a popup; the dialog's custom view is the
        // EditText itself.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText("-- made by me");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("-- made by me", set.preferences.getString("头部注释", ""));

        row(set, "快捷栏内容").performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        input = (EditText) shadowOf(dialog).getView();
        // The default shortcut text contains the "[" pair; the edited JSON is stored as raw text
        // under "快捷符".
        assertTrue(input.getText().toString().contains("\"[\"  :  \"[]\""));
        input.setText("{\"<\":\"<>\"}");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("{\"<\":\"<>\"}", set.preferences.getString("快捷符", ""));
    }

    /** The body of the shown popup with that title, or null (the popup's decor hides it from findViewById). */
    static View popup(String title) {
        // The search covers every root window WindowManagerGlobal knows, popups included; only a
        // shown R.id.title with exactly that text counts, and its parent also holds the message
        // and the b1/b2 buttons.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            for (TextView t : texts(root, new ArrayList<>())) {
                if (t.getId() == R.id.title && t.isShown() && t.getText().toString().equals(title)) return (View) t.getParent();
            }
        }
        return null;
    }

    /** Main_Set draws its titles and headers dark, and its descriptions in the hint colour: night mode too must give them a light screen. */
    @Test
    @Config(qualifiers = "night")
    public void rowsReadInNightMode() {
        Main_Set set = open();
        TypedValue background = new TypedValue();
        set.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        for (TextView t : texts(set.container, new ArrayList<>())) {
            // An empty TextView shows its hint, so the hint colour is measured in its place.
            int color = t.getText().length() > 0 ? t.getCurrentTextColor() : t.getCurrentHintTextColor();
            // The text colour is composited over the background first, so a translucent colour is
            // judged by how it appears; each text needs at least 3:1 contrast.
            double contrast = ColorUtils.calculateContrast(ColorUtils.compositeColors(color, background.data), background.data);
            assertTrue(t.getText() + " " + t.getHint() + ": " + contrast, contrast >= 3);
        }
    }

    /** A launch and the 检查更新 row ask the update stand-in; its version against the app's (1) decides. */
    @Test
    public void checkUpdateComparesTheLatestVersion() throws Exception {
        UpdateServer server = new UpdateServer("{\"versionCode\":2,\"versionName\":\"2.0\",\"notes\":\"新规则\",\"url\":\"https://example.org/get\"}");
        // The launch checks this server for updates, and versionCode 2 is above the app's version,
        // so the new-version popup appears.
        server.start(80);
        try {
            MainActivity a = launch();
            waitFor(() -> popup("发现新版本 2.0") != null);
            assertEquals("新规则", ((TextView) popup("发现新版本 2.0").findViewById(R.id.message)).getText().toString());
            // b1 only dismisses the popup, and the test waits until it is gone before opening
            // settings.
            popup("发现新版本 2.0").findViewById(R.id.b1).performClick();
            waitFor(() -> popup("发现新版本 2.0") == null);

            Main_Set set = openSettings(a);
            row(set, "检查更新").performClick();
            waitFor(() -> popup("发现新版本 2.0") != null);
            // b2 opens the notes' url through an ACTION_VIEW intent.
            popup("发现新版本 2.0").findViewById(R.id.b2).performClick();
            Intent download = shadowOf(set).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("https://example.org/get", download.getDataString());
            server.stop();

            // versionCode 1 equals the app's version, so the answer is the up-to-date toast that
            // names 1.
            server = new UpdateServer("{\"versionCode\":1,\"versionName\":\"1.0\"}");
            server.start(80);
            row(set, "检查更新").performClick();
            waitFor(() -> "已是最新版本 (1)".equals(ShadowToast.getTextOfLatestToast()));
            server.stop();

            // With the server stopped, the request fails and the toast starts with 检查更新失败.
            row(set, "检查更新").performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("检查更新失败"));
        } finally {
            // Stops whichever server is current, so port 80 is freed even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void linkRowsOpenColourSchemeAndAbout() {
        Main_Set set = open();
        row(set, "配色方案").performClick();
        assertEquals(ColorConfiguration.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        row(set, "更多信息").performClick();
        Intent intent = shadowOf(set).getNextStartedActivity();
        // About is built from the intent the row started, and its text must show the configured
        // package path.
        About about = Robolectric.buildActivity(About.class, intent).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.about_text)).getText().toString()
                .contains("/storage/emulated/0/GalneRo/1.15配置包.zip"));
    }
}
