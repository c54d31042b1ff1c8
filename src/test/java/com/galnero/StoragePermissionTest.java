/*
 * Tests how MainActivity behaves before and after it is granted all-files storage access. Without
 * access, launching shows a toast, asks for the manage-all-files settings screen and leaves the
 * engine null. Each return from settings is simulated by backFromSettings. A return still without
 * access shows the 权限 popup, whose 申请 button asks again. Once access is granted, the next return
 * creates the engine, extracts the package and lists Launch.DIR. A later return keeps that same
 * engine and shows no popup.
 */
package com.galnero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import app.lua.LuaRunner;

import com.galnero2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import support.Storage;

@RunWith(RobolectricTestRunner.class)
public class StoragePermissionTest {
    @After
    public void clean() {
        // Launch.DIR is removed after the test because the test creates it while granting access.
        com.welrelio.FileUtil.deleteDirectory(Launch.DIR);
    }

    static String askedFor(MainActivity a) {
        // Reads the intent the activity started for a result and checks that it targets this
        // package's settings entry.
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("package:com.galnero2", asked.getDataString());
        return asked.getAction();
    }

    static void backFromSettings(ActivityController<MainActivity> c) {
        // Runs the lifecycle of coming back from another activity, then waits until the file list
        // stops refreshing, so the checks see the finished refresh.
        c.pause().stop().restart().start().resume();
        Launch.waitFor(() -> !c.get().homeFragment.listFragment.refreshing);
    }

    @Test
    public void asksUntilGrantedThenStartsOnce() throws Exception {
        Storage.allFilesAccess(false);
        ActivityController<MainActivity> c = Launch.main(new Intent(Intent.ACTION_MAIN));
        MainActivity a = c.get();
        assertEquals("暂无储存权限 请授权后重启app", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, askedFor(a));
        // No engine may exist while access is missing.
        assertNull(a.引擎);

        backFromSettings(c);
        assertTrue(a.popup.isShowing());
        assertEquals("权限", ((TextView) a.popup.getContentView().findViewById(R.id.title)).getText().toString());
        Button ask = a.popup.getContentView().findViewById(R.id.b3);
        assertEquals("申请", ask.getText().toString());
        ask.performClick();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, askedFor(a));

        Storage.allFilesAccess(true);
        Launch.DIR.mkdirs();
        backFromSettings(c);
        Main app = (Main) a.getApplication();
        LuaRunner engine = a.引擎;
        // The activity and the application must share one engine instance; assertSame after the
        // next return shows it was not created twice.
        assertSame(engine, app.引擎);
        // Three nodes are expected once the engine has loaded the package.
        Launch.waitFor(() -> app.nodeList.size() == 3);
        assertTrue(new File("/storage/emulated/0/GalneRo/1.15配置包.zip").isFile());
        assertTrue(a.homeFragment.listFragment.currentDir + "", Launch.names(a).contains(Launch.DIR.getName()));

        backFromSettings(c);
        assertSame(engine, app.引擎);
        assertFalse(a.popup.isShowing());
    }
}
