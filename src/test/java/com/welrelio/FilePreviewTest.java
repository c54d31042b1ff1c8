/*
 * Robolectric tests of the file preview in the ini editor. With the cursor on a key line, the
 * panel's file button looks up the value's files beside the ini or inside a zip. It then shows a
 * picture popup, plays a sound, lists several files in a dialog, or shows a toast for a missing
 * one. MediaPlayer is shadowed, so playback is checked through the players recorded at creation.
 */
package com.welrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galnero2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import support.Storage;

@RunWith(RobolectricTestRunner.class)
public class FilePreviewTest {
    static final File DIR = new File("/storage/emulated/0/test-media-editor");
    /**
     * Every MediaPlayer created during a test, in creation order, so tests can check which one is
     * playing.
     */
    final List<MediaPlayer> players = new ArrayList<>();
    RwmodEditor editor;

    @Before
    public void open() throws Exception {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The device's decoder: every sound plays for 3 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        DIR.mkdirs();
        Bitmap bmp = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(new File(DIR, "a.png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (FileOutputStream out = new FileOutputStream(new File(DIR, "m.ogg"))) {
            // The sound bytes are never decoded; the shadow's media info supplies the 3 s length.
            out.write(new byte[64]);
        }
        File ini = new File(DIR, "unit.ini");
        FileUtil.saveTxt(ini.getPath(),
                "[core]\nimage: a.png\nsound: m.ogg\nimages: m.ogg, a.png\nicon: gone.png\n");
        editor = edit(ini.getPath());
    }

    /** CodeIde with the extras the file browser sends for path. */
    static RwmodEditor edit(String path) {
        Storage.allFilesAccess(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CodeIde.class);
        // The ini editor takes the path in extra "0" and "内部" in "1".
        intent.putExtra("0", path);
        intent.putExtra("1", "内部");
        RwmodEditor editor = Robolectric.buildActivity(CodeIde.class, intent).setup().get().codeedit;
        ShadowLooper.idleMainLooper();
        return editor;
    }

    @After
    public void clean() {
        FileUtil.deleteDirectory(DIR);
        // The temp folder's x directory has the same name as the folder inside the zip used by
        // resolvesValuesInsideZip.
        FileUtil.deleteDirectory(new File("/storage/emulated/0/Android/data/com.galnero/temp/x"));
    }

    /** Puts the cursor on line and taps the file button of the text-action panel. */
    void preview(int line) {
        // Column 2 lies inside the key, not the value.
        editor.setSelection(line, 2);
        editor.fileBtn.performClick();
        ShadowLooper.idleMainLooper();
    }

    static View row(View view, String name) {
        // Depth-first search for the first TextView whose trimmed text equals name; returns null
        // when none does.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(name)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View popupView(int id) {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(w.isShowing());
        return w.getContentView().findViewById(id);
    }

    @Test
    public void showsPictureAndPlaysSoundOfValue() {
        preview(1);
        ImageView pic = (ImageView) popupView(R.id.pic);
        assertEquals(30, ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth());
        CardView card = (CardView) popupView(R.id.cardview);
        pic.performClick();
        // Tapping the picture sets the card's corner radius to 0. Tapping the card then hides the
        // linear panel, and a second tap brings it back.
        assertEquals(0, card.getRadius(), 0);
        card.performClick();
        assertEquals(View.GONE, popupView(R.id.linear).getVisibility());
        card.performClick();
        popupView(R.id.linear).performClick();
        // Tapping the panel closes the popup, and one second of looper time lets the close finish.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        preview(2);
        assertTrue(players.get(0).isPlaying());
        // playing it again frees the first player
        preview(2);
        // END is the state a released player reaches, and the new sound plays on the second player
        // created.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertTrue(players.get(1).isPlaying());
    }

    @Test
    public void listsSeveralFilesAndReportsMissingOne() {
        preview(3);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        row(dialog.getWindow().getDecorView(), "m.ogg").performClick();
        // Picking the sound plays it and leaves the dialog open, while picking the picture closes
        // the dialog and opens the picture popup.
        assertTrue(players.get(0).isPlaying());
        assertTrue(dialog.isShowing());
        row(dialog.getWindow().getDecorView(), "a.png").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(popupView(R.id.pic).isShown());

        preview(4);
        assertEquals("该文件不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resolvesValuesInsideZip() throws Exception {
        File zip = new File(DIR, "mod.zip");
        try (ZipFile z = new ZipFile(zip)) {
            ZipParameters p = new ZipParameters();
            p.setFileNameInZip("x/a.png");
            z.addFile(new File(DIR, "a.png"), p);
            p.setFileNameInZip("x/unit.ini");
            z.addFile(new File(DIR, "unit.ini"), p);
        }
        // The path runs through the archive to the ini inside it, and setText replaces the loaded
        // content.
        editor = edit(zip.getPath() + "/x/unit.ini");
        editor.setText("[core]\nimage: a.png\nicon: ROOT:/x/a.png\n");
        preview(1);
        // A bare name is looked up beside the ini, in x/, and gives the 30 by 20 picture, 20 high.
        assertEquals(20, ((BitmapDrawable) ((ImageView) popupView(R.id.pic)).getDrawable()).getBitmap().getHeight());
        // The first popup is closed and given a second, so the next check sees the new one.
        popupView(R.id.linear).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        preview(2);
        // A value starting with ROOT:/ is looked up from the archive root, so the same picture is
        // found through its full entry path.
        assertTrue(popupView(R.id.pic).isShown());
    }
}
