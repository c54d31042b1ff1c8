/*
 * Tests the picture popup that the file list opens, run under Robolectric. Each test writes a
 * 30×20 PNG into DIR, and some tests also zip it into p.zip. `browse` launches MainActivity and
 * waits until its list shows the folder, `tap` clicks a row, and `popup` fetches the newest popup
 * window for the checks. `waitFor`, `idleFor` and `frames` drive the main looper, since loading
 * and animations only finish as it runs. `clean` deletes DIR after every test, so no files carry
 * over into the next one.
 */
package com.galnero.viewpager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.filebrowser.BrowseFoldersTest;
import app.filebrowser.FileListFragment;

import com.galnero.MainActivity;
import com.galnero.PhotoView;
import com.galnero2.R;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import support.Storage;

@RunWith(RobolectricTestRunner.class)
public class PictureViewerTest {
    /**
     * Every file a test writes lives here, and `clean` removes the whole folder afterwards.
     */
    static final File DIR = new File("/storage/emulated/0/test-media");

    @After
    public void clean() {
        com.welrelio.FileUtil.deleteDirectory(DIR);
    }

    /**
     * Polls up to 100 times, sleeping 100 ms of real time and idling the main looper each round,
     * so background work gets about ten seconds. It then asserts the condition, so a condition
     * that never holds fails the test instead of hanging it.
     */
    static void waitFor(BooleanSupplier cond) {
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            try { Thread.sleep(100); } catch (InterruptedException e) { }
            ShadowLooper.idleMainLooper();
        }
        // Moves the looper clock 100 ms, so posts delayed by the work just finished run before the
        // final check.
        idleFor(100);
        assertTrue(cond.getAsBoolean());
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper one task a frame while the clock moves on, as animations need. */
    static void frames(long ms) {
        // With ms = 1000 the loop runs for t = 0, 16, … 992. That is 63 frames, moving the clock
        // 1008 ms and running at most 63 tasks.
        for (long t = 0; t < ms; t += 16) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** The launcher screen with its file list showing dir. */
    static FileListFragment browse(File dir) {
        Storage.allFilesAccess(true);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        FileListFragment list = a.homeFragment.listFragment;
        // The first listing must finish before `dir` is requested, so that the two loads do not
        // overlap.
        waitFor(() -> list.itemList != null && !list.refreshing);
        list.loadDirectory(null, dir);
        waitFor(() -> dir.equals(list.currentDir) && !list.refreshing);
        return list;
    }

    /** Taps the row named name, as the person does. */
    static void tap(FileListFragment list, String name) {
        BrowseFoldersTest.row(list, name).performClick();
    }

    /** Taps p.zip, then the folder img inside it. */
    static void enterZip(FileListFragment list) {
        tap(list, "p.zip");
        // At the archive's root `zipEntry` is the empty string. After entering the folder it
        // becomes `img/`, with the trailing slash.
        waitFor(() -> "".equals(list.zipEntry) && !list.refreshing);
        tap(list, "img");
        waitFor(() -> "img/".equals(list.zipEntry) && !list.refreshing);
    }

    static PopupWindow popup() {
        // Takes the latest popup, so after a picture is closed and another opened, the checks read
        // the new window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String text(int id) {
        return ((TextView) popup().getContentView().findViewById(id)).getText().toString();
    }

    static File png(String name) throws Exception {
        DIR.mkdirs();
        File file = new File(DIR, name);
        // The 30×20 size is what the width check and the `(30×20)` at the end of SUBTITLE expect.
        Bitmap bmp = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Adds `content` to DIR/p.zip under the name `entry`; zip4j creates the archive on the first
     * add.
     */
    static void zip(String entry, File content) throws Exception {
        ZipParameters p = new ZipParameters();
        p.setFileNameInZip(entry);
        try (ZipFile zip = new ZipFile(new File(DIR, "p.zip"))) {
            zip.addFile(content, p);
        }
    }

    static PhotoView openPicture() throws Exception {
        png("a.png");
        tap(browse(DIR), "a.png");
        PhotoView view = popup().getContentView().findViewById(R.id.fileimg);
        waitFor(() -> view.getDrawable() != null);
        return view;
    }

    /**
     * Matches three two-digit groups joined by hyphens, a time as hh:mm, three spaces, a size of
     * digits and dots in KB, and the pixel size, for example ending `0.1 KB (30×20)`.
     */
    static final String SUBTITLE = "\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d   [\\d.]+ KB \\(30×20\\)";

    @Test
    public void showsPictureFromFolderAndZip() throws Exception {
        // The same PNG is both `a.png` in the folder and `img/b.png` in the archive, so the two
        // cases show identical pixels.
        zip("img/b.png", png("a.png"));
        FileListFragment list = browse(DIR);
        tap(list, "a.png");
        // The subtitle is complete once it ends with the closing parenthesis of the pixel size, so
        // the test waits for that before reading it.
        waitFor(() -> text(R.id.text2).endsWith(")"));
        assertEquals("a.png", text(R.id.text1));
        assertTrue(text(R.id.text2), text(R.id.text2).matches(SUBTITLE));
        PhotoView view = popup().getContentView().findViewById(R.id.fileimg);
        assertEquals(30, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

        // `img1` closes the popup. The second of idling lets it go away before the list is tapped
        // again.
        popup().getContentView().findViewById(R.id.img1).performClick();
        idleFor(1000);
        enterZip(list);
        tap(list, "b.png");
        waitFor(() -> text(R.id.text2).endsWith(")"));
        assertEquals("b.png", text(R.id.text1));
        assertTrue(text(R.id.text2), text(R.id.text2).matches(SUBTITLE));
        // The entry is read and its stream closed: no file handle on the archive stays open.
        waitFor(() -> openHandles(new File(DIR, "p.zip")) == 0);
    }

    /** How many file handles of this process are open on file. */
    static long openHandles(File file) {
        // Resolves each descriptor link under /proc/self/fd and compares it with the file's real
        // path. A descriptor that vanishes or can't be read counts as no match. Because
        // `toRealPath` sits inside the same try, a missing file also gives 0.
        return Arrays.stream(new File("/proc/self/fd").listFiles()).filter(fd -> {
            try {
                return Files.readSymbolicLink(fd.toPath()).equals(file.toPath().toRealPath());
            } catch (IOException e) {
                return false;
            }
        }).count();
    }

    @Test
    public void cyclesBackgroundAndCloses() throws Exception {
        openPicture();
        PopupWindow window = popup();
        View main = window.getContentView().findViewById(R.id.main);
        View invert = window.getContentView().findViewById(R.id.img2);
        // Each tap on `img2` must give the next of these backgrounds, in this order. The colour
        // before the first tap is not checked.
        int[] expected = {0xff888888, 0xff000000, 0xffffffff};
        for (int color : expected) {
            invert.performClick();
            assertEquals(color, ((ColorDrawable) main.getBackground()).getColor());
        }
        // After the cycle, the same close button as in the folder-and-zip test must dismiss the
        // window.
        window.getContentView().findViewById(R.id.img1).performClick();
        idleFor(1000);
        assertFalse(window.isShowing());
    }

    /**
     * Reads the horizontal scale of the image matrix. The value right after opening is the fitted
     * scale that the zoom checks compare against.
     */
    static float scaleOf(PhotoView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** One touch event on view, t ms after down, with the given pointers (x, y pairs). */
    static void touch(PhotoView view, long down, long t, int action, float... xy) {
        // `xy` holds x, y pairs, so 4 values give 2 pointers. A lone trailing value is dropped by
        // the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0, 1, … in the same order as the pairs, which is what the pointer
            // index encoded in the pinch actions refers to.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The event time is `down + t`. The zeros and ones after the coordinates are metaState,
        // buttonState, the x and y precision, deviceId, edgeFlags, source and flags.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + t, action, count, props, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void zoomsOnDoubleTapAndPinch() throws Exception {
        PhotoView view = openPicture();
        float fit = scaleOf(view);
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // This is the shadow clock, which `frames` advances, so each gesture is stamped after the
        // previous animation.
        long now = SystemClock.uptimeMillis();
        touch(view, now, 0, MotionEvent.ACTION_DOWN, x, y);
        touch(view, now, 50, MotionEvent.ACTION_UP, x, y);
        // The second tap starts 150 ms after the first and 100 ms after its release, close enough
        // for the pair to count as a double tap.
        touch(view, now + 150, 0, MotionEvent.ACTION_DOWN, x, y);
        touch(view, now + 150, 50, MotionEvent.ACTION_UP, x, y);
        // Gives the zoom animation a second of frames to reach its end scale.
        frames(1000);
        assertEquals(fit * 2.5f, scaleOf(view), 0.01f);

        now = SystemClock.uptimeMillis();
        touch(view, now, 0, MotionEvent.ACTION_DOWN, x, y);
        touch(view, now, 50, MotionEvent.ACTION_UP, x, y);
        touch(view, now + 150, 0, MotionEvent.ACTION_DOWN, x, y);
        touch(view, now + 150, 50, MotionEvent.ACTION_UP, x, y);
        frames(1000);
        // A second double tap from the zoomed state brings the picture back to the fitted scale.
        assertEquals(fit, scaleOf(view), 0.01f);

        now = SystemClock.uptimeMillis();
        // Pinch: the second finger lands with the spans at 200 px, then moves widen them to 240
        // and 300 px.
        touch(view, now, 0, MotionEvent.ACTION_DOWN, x - 100, y);
        // The action code carries pointer index 1 in its index bits, marking the second finger as
        // the one going down.
        touch(view, now, 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 100, y, x + 100, y);
        touch(view, now, 20, MotionEvent.ACTION_MOVE, x - 120, y, x + 120, y);
        touch(view, now, 30, MotionEvent.ACTION_MOVE, x - 150, y, x + 150, y);
        touch(view, now, 40, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 150, y, x + 150, y);
        touch(view, now, 50, MotionEvent.ACTION_UP, x - 150, y);
        frames(1000);
        // The expected 1.25 equals 300 / 240, the span of the last move over the span of the first
        // move.
        assertEquals(fit * 1.25f, scaleOf(view), 0.01f);
    }
}
