/*
 * Stores a crash text under "崩溃日志" in the "error" preferences and starts MainActivity. A dialog
 * must show that text under its title, and the positive button copies the text to the clipboard
 * and empties the stored log. A second start then opens no new dialog.
 */
package com.galnero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import support.Storage;

@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {
    @Test
    public void showsTheSavedCrashOnceWithItsCopyButton() {
        String log = "线程：main\n时间：2024_01_02   03:04(05)\n版本：1\n\njava.lang.IllegalStateException: boom";
        // What CrashReporter saved before the process ended.
        RuntimeEnvironment.getApplication().getSharedPreferences("error", Context.MODE_PRIVATE).edit()
                .putString("崩溃日志", log).commit();
        Storage.allFilesAccess(true);
        MainActivity a = Launch.main();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发生崩溃异常", shadowOf(dialog).getTitle().toString());
        assertEquals(log, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ClipboardManager clipboard = a.getSystemService(ClipboardManager.class);
        assertEquals(log, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The stored value is set to "" rather than removed, so getString returns "" and not the
        // default null.
        assertEquals("", a.getSharedPreferences("error", Context.MODE_PRIVATE).getString("崩溃日志", null));

        Launch.main();
        // The latest dialog is still the same object, so the second start showed none.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}
