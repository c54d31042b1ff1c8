/*
 * Drives the file page of MainActivity under Robolectric: listing and sort order, icons and
 * thumbnails, pull to refresh, reload on resume, and back at the top of the tree. It also holds
 * the helpers start, waitFor, rows and row that the other browser tests import. Listings arrive
 * from another thread, so the helpers poll with short sleeps and idle the main looper between
 * checks. start() stores the activity's controller in a static field, so a test can later pause
 * and resume that same activity.
 */
package app.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galnero.MainActivity;
import com.galnero2.R;
import com.welrelio.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import support.Storage;

@RunWith(RobolectricTestRunner.class)
public class BrowseFoldersTest {
    static final File DIR = new File("/storage/emulated/0/test-browser/browse");

    @After
    public void clean() {
        // Removes the whole test-browser folder, including DIR, after each test.
        FileUtil.deleteDirectory(DIR.getParentFile());
    }

    /**
     * Set by each start(); pullToRefreshAndResumeReload uses it to pause and resume the activity.
     */
    static ActivityController<MainActivity> controller;

    /** Starts the app with the storage grant and shows the file page once the first list is in. */
    public static MainActivity start() {
        // Granted before the activity is built, so the app has storage access from its first
        // listing on.
        Storage.allFilesAccess(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        // The first listing is done once itemList exists and no refresh is running.
        waitFor(() -> a.homeFragment.listFragment.itemList != null && !a.homeFragment.listFragment.refreshing);
        // A fresh install shows page 0 after exporting the config package; the user swipes back.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Switches to the file page without animation; the idle that follows runs the work this
        // posts.
        a.viewPager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * Polls up to 100 times, 100 ms apart (about ten seconds), idling the main looper each time so
     * results posted from worker threads are applied.
     */
    public static void waitFor(BooleanSupplier cond) {
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            try { Thread.sleep(100); } catch (InterruptedException e) { }
            ShadowLooper.idleMainLooper();
        }
        // One more idle and a final check, so a condition still false after the last try fails the
        // test.
        ShadowLooper.idleMainLooper();
        assertTrue(cond.getAsBoolean());
    }

    /**
     * Reads only rows currently laid out as RecyclerView children, in screen order; rows scrolled
     * off screen are not included.
     */
    public static List<String> rows(FileListFragment f) {
        RecyclerView rv = f.recyclerView;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.filename)).getText().toString());
        }
        return names;
    }

    /** The laid-out row of that name; the rows arrive from the listing thread, so it waits for them. */
    public static View row(FileListFragment f, String name) {
        RecyclerView rv = f.recyclerView;
        // Up to 50 tries, 100 ms apart: scrolling to the item's position gets its row laid out,
        // then the laid-out rows are searched for the name.
        for (int tries = 0; tries < 50; tries++) {
            for (int i = 0; i < f.itemList.size(); i++) {
                if (((FileItem) f.itemList.get(i)).name.equals(name)) rv.scrollToPosition(i);
            }
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < rv.getChildCount(); i++) {
                View v = rv.getChildAt(i);
                if (((TextView) v.findViewById(R.id.filename)).getText().toString().equals(name)) return v;
            }
            try { Thread.sleep(100); } catch (InterruptedException e) { }
        }
        // The message lists the visible rows to show what was on screen instead.
        throw new AssertionError(name + " not in " + rows(f));
    }

    @Test
    public void browsesFolders() throws Exception {
        new File(DIR, "Beta").mkdirs();
        new File(DIR, "alpha").mkdirs();
        new File(DIR, "Beta/inner.ini").createNewFile();
        new File(DIR, "b.ini").createNewFile();
        new File(DIR, "C.txt").createNewFile();
        MainActivity a = start();
        FileListFragment f = a.homeFragment.listFragment;
        File units = new File("/storage/emulated/0/rustedWarfare/units");
        // Before any loadDirectory the title shows the units folder when it exists, otherwise
        // Storage.ROOT.
        assertEquals((units.exists() ? units : Storage.ROOT).getPath(), a.fileTitle.getText().toString());
        f.loadDirectory(null, DIR);
        waitFor(() -> DIR.equals(f.currentDir) && !f.refreshing && a.fileText.getText().toString().contains("文件："));
        // Folders first, their names without case; then files, case first.
        assertEquals(List.of("…", "alpha", "Beta", "C.txt", "b.ini"), rows(f));
        assertEquals(DIR.getPath(), a.fileTitle.getText().toString());
        // "…" is not counted: two folders, two files.
        assertEquals("文件夹：2     文件：2", a.fileText.getText().toString());
        row(f, "Beta").performClick();
        waitFor(() -> new File(DIR, "Beta").equals(f.currentDir) && !f.refreshing);
        assertEquals(List.of("…", "inner.ini"), rows(f));
        // "…" goes up to DIR, whose five rows come back.
        row(f, "…").performClick();
        waitFor(() -> DIR.equals(f.currentDir) && !f.refreshing);
        assertEquals(5, rows(f).size());
    }

    @Test
    public void showsIconsAndThumbnails() throws Exception {
        DIR.mkdirs();
        new File(DIR, "tank.ini").createNewFile();
        Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(DIR, "pic.png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity a = start();
        FileListFragment f = a.homeFragment.listFragment;
        f.loadDirectory(null, DIR);
        waitFor(() -> DIR.equals(f.currentDir) && !f.refreshing);
        View ini = row(f, "tank.ini");
        assertEquals(View.VISIBLE, ini.findViewById(R.id.filepic).getVisibility());
        // An .ini file gets the ic_xml icon, and its empty size shows as "0 B" at the end of the
        // time line.
        assertEquals(R.drawable.ic_xml, shadowOf(((ImageView) ini.findViewById(R.id.filepic)).getDrawable()).getCreatedFromResId());
        assertTrue(((TextView) ini.findViewById(R.id.filetime)).getText().toString().endsWith("   0 B"));
        ImageView thumb = row(f, "pic.png").findViewById(R.id.filepic2);
        // An image gets the second image view for its thumbnail, which is decoded later and
        // awaited.
        assertEquals(View.VISIBLE, thumb.getVisibility());
        waitFor(() -> thumb.getDrawable() != null);
    }

    @Test
    public void pullToRefreshAndResumeReload() throws Exception {
        DIR.mkdirs();
        MainActivity a = start();
        FileListFragment f = a.homeFragment.listFragment;
        f.loadDirectory(null, DIR);
        waitFor(() -> DIR.equals(f.currentDir) && !f.refreshing);
        new File(DIR, "new.ini").createNewFile();
        SwipeRefreshLayout swipe = f.swipeRefresh;
        long t = SystemClock.uptimeMillis();
        // A drag straight down from y 10 to y 500 is long enough to start the refresh gesture.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 60, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 500, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 500, 0));
        assertTrue(swipe.isRefreshing());
        // Robolectric never draws, so the spinner's animation end, which tells the listener, is
        // called here in place of the last frame.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i) instanceof ImageView) end.invoke(swipe.getChildAt(i));
        }
        // new.ini was created after the first listing, so it appears only if the refresh reloaded
        // the folder.
        waitFor(() -> rows(f).contains("new.ini") && !f.refreshing);
        new File(DIR, "saved.ini").createNewFile();
        // With the "文件刷新" preference set, resuming must reload the list and clear the flag.
        a.getSharedPreferences("set", 0).edit().putBoolean("文件刷新", true).commit();
        controller.pause().resume();
        waitFor(() -> rows(f).contains("saved.ini") && !f.refreshing);
        // The default true makes this fail unless the flag was written back as false.
        assertFalse(a.getSharedPreferences("set", 0).getBoolean("文件刷新", true));
    }

    @Test
    public void backAtTopAsksToExit() throws Exception {
        MainActivity a = start();
        FileListFragment f = a.homeFragment.listFragment;
        // At "/" there is no parent, so no "…" row is shown.
        f.loadDirectory(null, new File("/"));
        waitFor(() -> new File("/").equals(f.currentDir) && !f.refreshing);
        assertFalse(rows(f).contains("…"));
        // Back at the top of the tree opens an exit question instead of going up.
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("是否退出程序", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
