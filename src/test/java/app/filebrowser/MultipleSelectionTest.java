/*
 * Checks multiple selection in the file list, which is started by swiping rows and then adjusted
 * by taps and by the selection popup's buttons. swipe feeds a full touch gesture to the
 * RecyclerView and draws it between moves. count reads the popup's counter text, and the test
 * polls that text after each action.
 */
package app.filebrowser;

import static app.filebrowser.BrowseFoldersTest.row;
import static app.filebrowser.BrowseFoldersTest.start;
import static app.filebrowser.BrowseFoldersTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.MainActivity;
import com.galnero2.R;
import com.milelia.filelist.MultipleSelection;
import com.welrelio.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MultipleSelectionTest {
    static final File DIR = new File("/storage/emulated/0/test-browser/select");

    @After
    public void clean() {
        FileUtil.deleteDirectory(DIR.getParentFile());
    }

    /** Drags the row 100 px to the right and lets go, drawing the list as the screen would. */
    static void swipe(RecyclerView rv, View row) {
        // The canvas is the list's size and exists only so that draw has somewhere to paint.
        Canvas canvas = new Canvas(Bitmap.createBitmap(rv.getWidth(), rv.getHeight(), Bitmap.Config.ARGB_8888));
        // Aims at the row's vertical centre so every event of the gesture stays inside that row.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // All events share the down time t and are stamped t plus x ms, so the moves sit at t+40
        // to t+120 and the up at t+200.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        // Starts at x = 20 and moves in 20 px steps through 40, 60, 80, 100 and 120, which gives
        // the 100 px drag.
        for (int x = 40; x <= 120; x += 20) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
            rv.draw(canvas);
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 120, y, 0));
        rv.draw(canvas);
        // Runs queued main-thread work up to one second ahead, so whatever the gesture posted has
        // completed.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /**
     * Returns an empty string while there is no popup or it is hidden, so waitFor can poll before
     * the popup first appears.
     */
    static String count(FileListFragment f) {
        MultipleSelection popup = f.actionMenu.selection;
        return popup != null && popup.isShowing() ? popup.countText.getText().toString() : "";
    }

    @Test
    public void selectsRowsBySwipe() throws Exception {
        for (String name : new String[] {"a.ini", "b.ini", "c.ini", "d.ini"}) {
            new File(DIR, name).getParentFile().mkdirs();
            new File(DIR, name).createNewFile();
        }
        MainActivity a = start();
        FileListFragment f = a.homeFragment.listFragment;
        f.loadDirectory(null, DIR);
        waitFor(() -> DIR.equals(f.currentDir) && !f.refreshing);
        // The long press is reported as handled yet checks no row.
        assertTrue(row(f, "b.ini").performLongClick());
        assertFalse(f.adapter.hasChecked());
        swipe(f.recyclerView, row(f, "a.ini"));
        waitFor(() -> count(f).equals("已选择：1"));
        // A checked row is painted with the ColorDrawable 0x500B92E1.
        assertEquals(0x500B92E1, ((ColorDrawable) row(f, "a.ini").getBackground()).getColor());
        swipe(f.recyclerView, row(f, "c.ini"));
        // One swipe takes the count from 1 to 3, and the tap on b.ini below drops it to 2, so
        // b.ini was among the three.
        waitFor(() -> count(f).equals("已选择：3"));
        // While a selection is active, a plain tap toggles the row.
        row(f, "b.ini").performClick();
        waitFor(() -> count(f).equals("已选择：2"));
        f.actionMenu.selection.getContentView().findViewById(R.id.selectall).performClick();
        waitFor(() -> count(f).equals("已选择：4"));
        f.actionMenu.selection.getContentView().findViewById(R.id.selectnone).performClick();
        // Select-none unchecks every row and also hides the popup.
        waitFor(() -> !f.adapter.hasChecked() && !f.actionMenu.selection.isShowing());
    }
}
