/*
 * Checks what Main.onCreate sets up from the "set" preferences. With the defaults, UMConfigure
 * gets the application as its context, no CrashReporter becomes the default handler and 配置包路径 is
 * the bundled package path. With "日志" false and a "配置包" value stored, onCreate installs
 * CrashReporter, leaves UMConfigure.context unset and takes the path from the preferences.
 */
package com.galnero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.photo.CrashReporter;

import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void defaultsStartAnalyticsWithTheBundledPackage() {
        Main app = (Main) RuntimeEnvironment.getApplication();
        assertSame(app, UMConfigure.context);
        assertFalse(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
        assertEquals("/storage/emulated/0/GalneRo/1.15配置包.zip", app.配置包路径);
    }

    @Test
    public void logOffInstallsCrashReporterAndReadsConfigPath() {
        Main app = (Main) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("set", 0).edit().putString("配置包", "/storage/emulated/0/test-start/my.zip")
                .putBoolean("日志", false).commit();
        // Cleared before onCreate runs again, so the later null check shows that this run did not
        // set it.
        UMConfigure.context = null;
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            app.onCreate();
            assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
            assertNull(UMConfigure.context);
            assertEquals("/storage/emulated/0/test-start/my.zip", app.配置包路径);
        } finally {
            // The default handler is JVM-wide, so it is put back to keep CrashReporter from
            // staying in place for later tests.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
