/*
 * Checks that tapping a row in the file browser opens the screen or popup that matches the file's
 * extension, both for plain files in a folder and for entries inside a zip archive. The test
 * writes empty files into DIR and a zip whose four entries sit under x/. It registers fake media
 * info for the two mp3 paths, then loads DIR into the home file list. open clicks a row and
 * asserts which activity was started, and popupText reads one view from the newest popup window.
 * clean deletes DIR's parent and the entries unpacked into TEMP, so a later run starts from
 * nothing.
 */
package app.popup;

import static app.filebrowser.BrowseFoldersTest.row;
import static app.filebrowser.BrowseFoldersTest.start;
import static app.filebrowser.BrowseFoldersTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.filebrowser.ArchiveBrowseTest;
import app.filebrowser.FileListFragment;

import com.galnero.MainActivity;
import com.galnero2.R;
import com.welrelio.CodeIde;
import com.welrelio.FileIde;
import com.welrelio.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class OpenByTypeTest {
    static final File DIR = new File("/storage/emulated/0/test-browser/archive");

    /** Where the app unpacks an archive's entry to open it. */
    static final File TEMP = new File("/storage/emulated/0/Android/data/com.galnero/temp");

    @After
    public void clean() {
        FileUtil.deleteDirectory(DIR.getParentFile());
        // Only these three names are removed because they are the archive entries the test taps,
        // which the app unpacks into TEMP.
        for (String name : new String[] {"s.lua", "p.png", "m.mp3"}) new File(TEMP, name).delete();
    }

    /**
     * getNextStartedActivity takes the next queued start, so each call uses up one start; if the
     * click started nothing, intent is null and getComponent throws NullPointerException.
     */
    static Intent open(MainActivity a, FileListFragment f, String name, Class<?> screen) {
        row(f, name).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String popupText(int id) {
        // getLatestPopupWindow returns the most recently shown popup, so call this right after the
        // click that shows it.
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(w.isShowing());
        return ((TextView) w.getContentView().findViewById(id)).getText().toString();
    }

    @Test
    public void opensFilesByType() throws Exception {
        File zip = ArchiveBrowseTest.zip("mod.zip", "x/s.lua", "x/unit.ini", "x/p.png", "x/m.mp3");
        new File(DIR, "a.lua").createNewFile();
        new File(DIR, "unit.ini").createNewFile();
        new File(DIR, "pic.png").createNewFile();
        new File(DIR, "song.mp3").createNewFile();
        MainActivity a = start();
        // ShadowMediaPlayer needs media info for a data source before a player can prepare it; the
        // second path is where the archive's m.mp3 is unpacked.
        for (String song : new String[] {DIR + "/song.mp3", TEMP + "/m.mp3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        FileListFragment f = a.homeFragment.listFragment;
        f.loadDirectory(null, DIR);
        // loadDirectory works in the background, so poll until the list shows DIR and has finished
        // refreshing.
        waitFor(() -> DIR.equals(f.currentDir) && !f.refreshing);
        Intent lua = open(a, f, "a.lua", FileIde.class);
        // For a folder file FileIde reads the path from extra "2", gets an empty "0" and "内部" in
        // "3"; CodeIde instead takes the path in "0" and "内部" in "1".
        assertEquals(new File(DIR, "a.lua").getPath(), lua.getStringExtra("2"));
        assertEquals("", lua.getStringExtra("0"));
        assertEquals("内部", lua.getStringExtra("3"));
        Intent ini = open(a, f, "unit.ini", CodeIde.class);
        assertEquals(new File(DIR, "unit.ini").getPath(), ini.getStringExtra("0"));
        assertEquals("内部", ini.getStringExtra("1"));
        // Images and audio open popups instead of activities, and the two popups keep the name in
        // different text views.
        row(f, "pic.png").performClick();
        assertEquals("pic.png", popupText(R.id.text1));
        row(f, "song.mp3").performClick();
        assertEquals("song.mp3", popupText(R.id.filename));

        row(f, "mod.zip").performClick();
        // zipEntry is the path inside the open archive: "" for its root, "x/" once folder x is
        // entered.
        waitFor(() -> "".equals(f.zipEntry) && !f.refreshing);
        row(f, "x").performClick();
        waitFor(() -> "x/".equals(f.zipEntry) && !f.refreshing);
        Intent zlua = open(a, f, "s.lua", FileIde.class);
        // For an archive entry FileIde gets the zip path in "0", the entry name in "1" and, in
        // "2", the path of a file on disk whose text is checked next.
        assertEquals(zip.getPath(), zlua.getStringExtra("0"));
        assertEquals("x/s.lua", zlua.getStringExtra("1"));
        assertEquals("[core]\nname:x/s.lua", new String(Files.readAllBytes(new File(zlua.getStringExtra("2")).toPath())));
        Intent zini = open(a, f, "unit.ini", CodeIde.class);
        // CodeIde gets a single path: the zip path joined with the entry name.
        assertEquals(zip.getPath() + "/x/unit.ini", zini.getStringExtra("0"));
        row(f, "p.png").performClick();
        assertEquals("p.png", popupText(R.id.text1));
        row(f, "m.mp3").performClick();
        assertEquals("m.mp3", popupText(R.id.filename));
    }
}
