/*
 * Starts the app and runs short Lua scripts through LuaRunner.loadGlobals to check the utility
 * globals: messages and dialogs, clipboard and browser intents, codecs and JSON, file and script
 * loading, ini parsing, threads and preferences. Results are read back from the script's globals
 * or from Robolectric's shadows of toasts, popups, the clipboard and started activities. errors()
 * turns the error popups queued in lua.popup.state into text, so each test can assert no errors or
 * exactly the expected one.
 */
package app.lua;

import static app.lua.LuaConfigDataTest.startApp;
import static app.lua.LuaConfigDataTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galnero.Main;
import com.galnero.MainActivity;
import com.galnero2.R;
import com.milelia.AnnouncementPopup;
import com.welrelio.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.luaj.vm2.Globals;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The utility globals: messages, clipboard, browser, files, scripts, codecs, threads, prefs. */
@RunWith(RobolectricTestRunner.class)
public class LuaUtilitiesTest {
    static final File DIR = new File("/storage/emulated/0/test-luaapi-utils");
    private MainActivity activity;
    private Main app;
    private LuaRunner lua;

    @Before
    public void start() throws Exception {
        activity = startApp();
        app = (Main) activity.getApplication();
        lua = app.引擎;
        DIR.mkdirs();
    }

    @After
    public void clean() {
        FileUtil.deleteDirectory(DIR);
    }

    /** The error popups LuaRunner queued, as "title: message". */
    private String errors() {
        StringBuilder text = new StringBuilder();
        // state is read as a raw List of AnnouncementPopup, and each message is followed by a
        // newline, so no errors gives an empty string.
        for (Object popup : (List) lua.popup.state) {
            text.append(((AnnouncementPopup) popup).getMessageView().getText()).append('\n');
        }
        return text.toString();
    }

    @Test
    public void toastCopyDialogAndBrowserReachTheUser() throws Exception {
        // The versionCode from the package manager is what getAppVersion has to return.
        int version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        // h is built with a third argument of true and given a button but is not shown, while p is
        // shown with showPopupWindow.
        Globals g = lua.loadGlobals("Toast('版本 ' .. getAppVersion())\n"
                + "Toast('长提示', 1)\n"
                + "copy('复制的文字')\n"
                + "openUrl('http://127.0.0.1/page')\n"
                + "h = diaLogs('链接', '<a href=\"https://example.org/help\">帮助</a> 或 https://example.org/faq', true)\n"
                + "h:setButton1('重试', function() error() end)\n"
                + "p = diaLogs('说明', '长按键名查看详情')\n"
                + "p:showPopupWindow()\n");
        // Runs posted UI work so the toasts, popup, clipboard and intent exist before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals("", errors());
        // showedToast searches every toast, because the later long toast is the latest one.
        assertTrue(ShadowToast.showedToast("版本 " + version));
        assertEquals("长提示", ShadowToast.getTextOfLatestToast());
        // A second argument of 1 gives the long duration.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("复制的文字", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // openUrl starts a VIEW intent carrying the address.
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://127.0.0.1/page", browse.getDataString());
        // The latest popup is p, the last one shown.
        PopupWindow w = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(w.isShowing());
        assertEquals("说明", ((TextView) w.getContentView().findViewById(R.id.title)).getText().toString());
        assertEquals("长按键名查看详情", ((TextView) w.getContentView().findViewById(R.id.message)).getText().toString());

        // An HTML link keeps its address beside the bare one; a callback failing without a message shows its popup.
        AnnouncementPopup html = (AnnouncementPopup) g.get("h").touserdata();
        List<String> urls = new ArrayList<>();
        // Collects every URLSpan in text order: the <a> target first, then the bare address, which
        // also became a link.
        for (URLSpan link : ((Spanned) html.getMessageView().getText()).getSpans(0, html.getMessageView().length(), URLSpan.class)) urls.add(link.getURL());
        assertEquals(List.of("https://example.org/help", "https://example.org/faq"), urls);
        // Idling after the click lets the resulting popup be shown before the latest popup is
        // read.
        html.getButton1().performClick();
        ShadowLooper.idleMainLooper();
        w = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertEquals("函数异常", ((TextView) w.getContentView().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void codecsRoundTrip() {
        Globals g = lua.loadGlobals("b = Base64().deCode(Base64().enCode('中文 text'))\n"
                + "u = Unicode().enCode('中a')\n"
                + "ud = Unicode().deCode('x\\\\u4e2d\\\\u0061y')\n"
                + "e = Url().enCode('a b/中')\n"
                + "d = Url().deCode(e)\n"
                + "m = Md5('abc')\n"
                + "j = JSONObject('{\"a\":{\"b\":2}}'):getJSONObject('a'):getInt('b')\n"
                + "n = JSONArray('[1,2,3]'):length()\n"
                + "bad = JSONObject('not json') == nil\n"
                + "c = Color('#ff0000')\n");
        assertEquals("", errors());
        assertEquals("中文 text", g.get("b").tojstring());
        // enCode escapes every character, the ASCII a included, as a four-digit lowercase hex
        // escape.
        assertEquals("\\u4e2d\\u0061", g.get("u").tojstring());
        assertEquals("x中ay", g.get("ud").tojstring());
        // Form-style URL encoding: the space becomes +, the slash %2F and 中 its three UTF-8 bytes.
        assertEquals("a+b%2F%E4%B8%AD", g.get("e").tojstring());
        assertEquals("a b/中", g.get("d").tojstring());
        // The well-known MD5 digest of abc, in lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", g.get("m").tojstring());
        assertEquals(2, g.get("j").toint());
        assertEquals(3, g.get("n").toint());
        // Invalid JSON gives nil rather than a Lua error, since errors() stayed empty.
        assertTrue(g.get("bad").toboolean());
        // #ff0000 parses to opaque red, 0xFFFF0000.
        assertEquals(0xFFFF0000, g.get("c").toint());
    }

    @Test
    public void scriptsAndFilesRun() throws Exception {
        Files.write(new File(DIR, "a.txt").toPath(), "x\ny\n".getBytes(StandardCharsets.UTF_8));
        File pkg = new File(DIR, "pkg.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pkg))) {
            zip.putNextEntry(new ZipEntry("main.lua"));
            zip.write("function twice(a) return a * 2 end".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("lib.lua"));
            zip.write("Log('lib 已运行')".getBytes(StandardCharsets.UTF_8));
        }
        // readZipFile and runLua read their entries by name from the archive at this path.
        app.配置包路径 = pkg.getPath();
        // readFile of a missing file gives nil, but readZipFile of a missing entry gives an empty
        // string and queues an error popup.
        Globals g = lua.loadGlobals("f = readFile('" + DIR + "/a.txt')\n"
                + "none = readFile('" + DIR + "/missing.txt') == nil\n"
                + "z = readZipFile('main.lua')\n"
                + "runLua('lib.lua')\n"
                + "local code = runCode('x = 3 function twice(a) return a * 2 end')\n"
                + "x, r = code.get('x'), code.run('twice', 4)\n"
                + "asset = runAssetsLua('update.lua') ~= nil\n"
                + "noAsset = runAssetsLua('missing.lua') == nil\n"
                + "missing = readZipFile('missing.lua')\n");
        ShadowLooper.idleMainLooper();
        // The trailing newline is dropped, so "x\ny\n" reads back as "x\ny".
        assertEquals("x\ny", g.get("f").tojstring());
        assertTrue(g.get("none").toboolean());
        assertEquals("function twice(a) return a * 2 end", g.get("z").tojstring());
        // lib.lua's Log call lands in unusedList.
        assertTrue(app.unusedList.contains("lib 已运行"));
        // get reads a global of the code that runCode loaded, and run calls its function, so
        // twice(4) is 8.
        assertEquals(3, g.get("x").toint());
        assertEquals(8, g.get("r").toint());
        // runAssetsLua gives non-nil for update.lua and nil for a missing asset, with no popup for
        // the latter.
        assertTrue(g.get("asset").toboolean() && g.get("noAsset").toboolean());
        assertEquals("", g.get("missing").tojstring());
        // The only queued error is the one from readZipFile('missing.lua').
        assertEquals("[5]:无法读取“missing.lua”文件\n", errors());
    }

    @Test
    public void iniArrayReadsSectionsAndRefusesRepeats() {
        // "\\n" in Java is \n in the Lua source, so the ini text has five lines.
        Globals g = lua.loadGlobals("local ini = iniArray('[core]\\nname: tank\\n# note\\n[graphics]\\nimage:a.png')\n"
                + "v = ini.get('[core]', 'name')\n"
                + "has = ini.contains('[graphics]', 'image')\n"
                + "note = ini.contains('[core]', '# note')\n"
                + "bad = iniArray('[a]\\nk:1\\nk:2\\n[a]') == nil\n");
        ShadowLooper.idleMainLooper();
        assertEquals("", errors());
        // The value keeps the space after the colon, so "name: tank" gives " tank".
        assertEquals(" tank", g.get("v").tojstring());
        assertTrue(g.get("has").toboolean());
        // A # line is not a key, and an iniArray with a repeated key and a repeated section
        // returns nil.
        assertTrue(!g.get("note").toboolean() && g.get("bad").toboolean());
        PopupWindow w = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(w.isShowing());
        // The refusal popup is not among errors(); it joins both messages, each followed by a
        // blank line.
        assertEquals("“[a]” 节点中 “k” 已存在\n\n“[a]” 节点已存在\n\n",
                ((TextView) w.getContentView().findViewById(R.id.message)).getText().toString());
    }

    /**
     * The night qualifier is what makes isDark return true.
     */
    @Test
    @Config(qualifiers = "night")
    public void threadsPreferencesAndNightMode() throws Exception {
        Globals g = lua.loadGlobals("MainThread(function() onMain = true end)\n"
                + "Thread(function() offThread = true end)\n"
                + "SharedPreferences():edit():putString('k', 'v'):commit()\n"
                + "AppSetting():edit():putBoolean('自动换行', true):commit()\n"
                + "dark = isDark()\n");
        assertEquals("", errors());
        // MainThread posts its function, so it has not run yet when loadGlobals returns.
        assertTrue(g.get("onMain").isnil());
        // waitFor drains the looper for the posted function while the Thread body runs off the
        // main thread.
        waitFor(() -> g.get("onMain").toboolean() && g.get("offThread").toboolean());
        // SharedPreferences() writes the "lua" file and AppSetting() writes the app's "set" file.
        assertEquals("v", activity.getSharedPreferences("lua", 0).getString("k", ""));
        assertTrue(activity.getSharedPreferences("set", 0).getBoolean("自动换行", false));
        assertTrue(g.get("dark").toboolean());
    }
}
