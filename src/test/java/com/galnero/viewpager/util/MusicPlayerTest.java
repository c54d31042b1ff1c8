/*
 * Tests the audio popup that opens when an audio file is tapped in the file browser, reusing the
 * browsing, zip and popup helpers of PictureViewerTest. ShadowMediaPlayer takes the place of the
 * device decoder. Every MediaPlayer created is recorded in players, so its position and final
 * state can be checked. Real looper time, advanced by idleFor, drives playback progress, the time
 * label and completion.
 */
package com.galnero.viewpager.util;

import static com.galnero.viewpager.util.PictureViewerTest.DIR;
import static com.galnero.viewpager.util.PictureViewerTest.browse;
import static com.galnero.viewpager.util.PictureViewerTest.enterZip;
import static com.galnero.viewpager.util.PictureViewerTest.idleFor;
import static com.galnero.viewpager.util.PictureViewerTest.popup;
import static com.galnero.viewpager.util.PictureViewerTest.tap;
import static com.galnero.viewpager.util.PictureViewerTest.text;
import static com.galnero.viewpager.util.PictureViewerTest.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import app.filebrowser.FileListFragment;

import com.galnero2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    /**
     * Filled by the create listener in creation order, so index 0 is the player of the first file
     * played.
     */
    final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void device() {
        // The listener has to be set before any tap so that every player created during the test
        // is recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The device's decoder: every file plays for 3 s unless it is registered as unreadable.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void clean() {
        com.welrelio.FileUtil.deleteDirectory(DIR);
        // The app's temp copy of m.wav sits outside DIR, so it is deleted separately.
        new File("/storage/emulated/0/Android/data/com.galnero/temp/m.wav").delete();
    }

    /** A 3 s mono 8 kHz 8-bit WAV; the device's decoder would report 3000 ms. */
    static File wav(String name) throws IOException {
        DIR.mkdirs();
        File file = new File(DIR, name);
        int samples = 24000;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            // DataOutputStream writes big-endian, but WAV fields are little-endian; 36 is "WAVEfmt
            // " (8), the 20 bytes below and "data" with its size (8).
            out.writeInt(Integer.reverseBytes(36 + samples));
            out.writeBytes("WAVEfmt ");
            out.write(new byte[] {16, 0, 0, 0, 1, 0, 1, 0, 0x40, 0x1f, 0, 0, 0x40, 0x1f, 0, 0, 1, 0, 8, 0});
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(samples));
            // The sample data is 24000 zero bytes, matching the size written in the data header.
            out.write(new byte[samples]);
        }
        return file;
    }

    static View view(int id) {
        // Looked up in the current popup's content on every call, so it works after the popup
        // changes state.
        return popup().getContentView().findViewById(id);
    }

    @Test
    public void playsPausesSeeksAndCloses() throws Exception {
        wav("m.wav");
        tap(browse(DIR), "m.wav");
        idleFor(10);
        PopupWindow window = popup();
        assertEquals("m.wav", text(R.id.filename));
        assertEquals("暂停", text(R.id.play));
        // The label is position / duration as mm:ss, so a 3000 ms duration shows 00:03.
        assertEquals("00:00 / 00:03", text(R.id.text));
        idleFor(1000);
        assertEquals("00:01 / 00:03", text(R.id.text));
        SeekBar bar = (SeekBar) view(R.id.seekbar);
        assertEquals(3000, bar.getMax());
        // Progress is in milliseconds; dividing by 1000 gives 1 after about a second of play.
        assertEquals(1, bar.getProgress() / 1000);

        view(R.id.play).performClick();
        assertEquals("播放", text(R.id.play));
        idleFor(1000);
        // While paused the clock moves on by 1 s but the label stays at 00:01.
        assertEquals("00:01 / 00:03", text(R.id.text));
        view(R.id.play).performClick();
        assertEquals("暂停", text(R.id.play));

        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // Pressing near the left edge and dragging to the middle changes progress, and the label
        // follows during the drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y, 0));
        int dragged = bar.getProgress();
        assertEquals(Music.formatTime(dragged) + " / 00:03", text(R.id.text));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        // The player seeks only on release, and it must then be within 50 ms of the dragged
        // position.
        assertEquals(dragged, players.get(0).getCurrentPosition(), 50);

        view(R.id.close).performClick();
        idleFor(1000);
        assertFalse(window.isShowing());
        // Closing releases the player, which leaves it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void playsFromZipToTheEnd() throws Exception {
        File file = wav("m.wav");
        zip("img/m.wav", file);
        // The original file is deleted, so playback can only come from the zip entry.
        file.delete();
        FileListFragment list = browse(DIR);
        enterZip(list);
        tap(list, "m.wav");
        idleFor(10);
        assertEquals("m.wav", text(R.id.filename));
        assertEquals("暂停", text(R.id.play));
        // 4 s is past the 3 s duration, so completion returns the button to 播放 and the bar to 0.
        idleFor(4000);
        assertEquals("播放", text(R.id.play));
        assertEquals(0, ((SeekBar) view(R.id.seekbar)).getProgress());
    }

    @Test
    public void unreadableFileShowsErrorOnce() throws Exception {
        File bad = new File(DIR, "bad.mp3");
        DIR.mkdirs();
        bad.createNewFile();
        // setDataSource on this path now throws the IOException, as an unreadable file would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad.getPath()), new IOException("bad"));
        FileListFragment list = browse(DIR);
        idleFor(1000);
        // Toasts shown while listing are counted first, so exactly one new toast is expected from
        // the tap.
        int before = ShadowToast.shownToastCount();
        tap(list, "bad.mp3");
        idleFor(1000);
        assertEquals(before + 1, ShadowToast.shownToastCount());
        assertEquals("播放失败", ShadowToast.getTextOfLatestToast());
        // The popup is either never created or not showing.
        assertFalse(popup() != null && popup().isShowing());
    }
}
