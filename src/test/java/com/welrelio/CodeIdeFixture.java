package com.welrelio;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.view.MenuItem;

import org.robolectric.RuntimeEnvironment;

import app.assets.FileLoader;
import app.lua.LuaRunner;

import com.galnero.Main;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import razerdp.basepopup.BasePopupInitializer;

import support.Storage;

/**
 * Shared steps of the CodeIde tests, which extend it: the config package loaded as the app loads it
 * before each test, files to open, and the test folder removed after each.
 */
abstract class CodeIdeFixture {
    static final File DIR = new File("/storage/emulated/0/test-codeide");

    Main main;

    @Before
    public void setUp() throws Exception {
        main = loadConfig();
    }

    @After
    public void tearDown() {
        cleanUp();
    }

    /** The storage grant, the bundled config package exported where pref 配置包 points, and Main.reload. */
    static Main loadConfig() throws Exception {
        Storage.allFilesAccess(true);
        // Android starts the popup library's initializer from the manifest; Robolectric leaves it
        Robolectric.setupContentProvider(BasePopupInitializer.class);
        DIR.mkdirs();
        Main main = (Main) RuntimeEnvironment.getApplication();
        String zip = new File(DIR, "1.15配置包.zip").getPath();
        FileLoader.extractAsset(main, "1.15.zip", zip);
        main.getSharedPreferences("set", Context.MODE_PRIVATE).edit().putString("配置包", zip).commit();
        main.配置包路径 = main.getSharedPreferences("set", Context.MODE_PRIVATE).getString("配置包", null);
        main.引擎 = new LuaRunner(main);
        main.reload(main);
        for (int i = 0; i < 200 && main.引擎.globals == null; i++) {
            idle(50);
        }
        return main;
    }

    /** The root views of every window shown: the activities', dialogs' and popups'. */
    static List<View> windows() {
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        List<View> out = new ArrayList<>();
        for (String name : g.getViewRootNames()) {
            out.add(g.getRootView(name));
        }
        return out;
    }

    /** The shown view whose text is text, or null. */
    static TextView shown(String text) {
        for (View root : windows()) {
            TextView v = find(root, text);
            if (v != null) return v;
        }
        return null;
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    static void cleanUp() {
        FileUtil.deleteDirectory(DIR);
    }

    static File file(String name, String text) throws Exception {
        File file = new File(DIR, name);
        file.getParentFile().mkdirs();
        FileUtil.saveTxt(file.getPath(), text);
        return file;
    }

    /** A zip holding text as entry; returns the path the file browser hands over for that entry. */
    static String zipEntry(String zipName, String entry, String text) throws Exception {
        File zip = new File(DIR, zipName);
        ZipParameters p = new ZipParameters();
        p.setFileNameInZip(entry);
        try (ZipFile z = new ZipFile(zip)) {
            z.addStream(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), p);
        }
        return zip.getPath() + "/" + entry;
    }

    static String readZipEntry(String zipPath, String entry) throws Exception {
        return new String(new FileLoader(1).readEntry(zipPath, entry), StandardCharsets.UTF_8);
    }

    /** CodeIde with the extras the file browser's item click sends. */
    static CodeIde open(String path) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CodeIde.class);
        intent.putExtra("0", path);
        intent.putExtra("1", "内部");
        CodeIde ide = Robolectric.buildActivity(CodeIde.class, intent).setup().get();
        idle(300);
        return ide;
    }

    static MenuItem menuItem(CodeIde ide, int id) {
        return ide.toolbar.getMenu().findItem(id);
    }

    /** Selects the menu item as the toolbar does and lets posted work finish. */
    static void menu(CodeIde ide, int id) throws Exception {
        ide.onOptionsItemSelected(menuItem(ide, id));
        idle(100);
        // translation, saving and diagnosis run on a worker thread behind the loading popup
        for (int i = 0; i < 200 && ide.loading != null && ide.loading.isShowing(); i++) {
            idle(50);
        }
        idle(300);
    }

    static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }
}
