/*
 * Checks the back key in MainActivity's file list. In a subfolder, back loads the parent folder
 * and shows no dialog. At "/", which has no parent, back asks whether to exit, and the activity
 * finishes only after the positive button is clicked. pressBack sends a full key press, and show
 * loads a folder and waits for the list to settle.
 */
package com.galnero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import app.filebrowser.FileListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import support.Storage;

@RunWith(RobolectricTestRunner.class)
public class BackTest {
    @After
    public void clean() {
        com.welrelio.FileUtil.deleteDirectory(Launch.DIR);
    }

    static void pressBack(MainActivity a) {
        // Both the down and the up event are dispatched, as a real key press delivers them.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    static void show(FileListFragment f, File dir) {
        f.loadDirectory(null, dir);
        Launch.waitFor(() -> dir.equals(f.currentDir) && !f.refreshing);
    }

    @Test
    public void goesUpOneLevelThenAsksToExitAtTheTop() {
        File sub = new File(Launch.DIR, "sub");
        sub.mkdirs();
        Storage.allFilesAccess(true);
        MainActivity a = Launch.main();
        // The first launch's config export turns the pager to page 0 after 500 ms; the user then
        // goes back to the file list.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Page 1 holds the file list; false turns the page without animation.
        a.viewPager.setCurrentItem(1, false);
        FileListFragment f = a.homeFragment.listFragment;
        show(f, sub);
        pressBack(a);
        Launch.waitFor(() -> Launch.DIR.equals(f.currentDir) && !f.refreshing);
        // fileTitle shows the path of the folder now listed.
        assertEquals(Launch.DIR.getPath(), a.fileTitle.getText().toString());
        // No dialog has been shown yet in this test, so any dialog here would have come from the
        // back press.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The top: a folder with no parent has no "…" row.
        show(f, new File("/"));
        pressBack(a);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("是否退出程序", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(a.isFinishing());
        // Clicking the positive button and running the looper must finish the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
    }
}
