/*
 * Checks browsing inside zip archives in the file list. Opening an archive shows its top level,
 * folders known only from entry paths appear, the title follows the path inside, and back climbs
 * one level at a time and then leaves the archive. An unreadable archive raises a toast and leaves
 * the list as it was, and FileListFragment.filterItems is checked directly on hand-made headers.
 * The UI helpers come from BrowseFoldersTest, and clean() removes the whole test-browser folder.
 */
package app.filebrowser;

import static app.filebrowser.BrowseFoldersTest.row;
import static app.filebrowser.BrowseFoldersTest.rows;
import static app.filebrowser.BrowseFoldersTest.start;
import static app.filebrowser.BrowseFoldersTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.galnero2.R;

import net.lingala.zip4j.model.FileHeader;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import com.galnero.MainActivity;
import com.welrelio.FileUtil;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArchiveBrowseTest {
    static final File DIR = new File("/storage/emulated/0/test-browser/archive");

    @After
    public void clean() {
        // Deleting the parent removes DIR together with any zips written into it.
        FileUtil.deleteDirectory(DIR.getParentFile());
    }

    /** Writes a zip holding only the given file entries, without entries of their folders. */
    public static File zip(String name, String... entries) throws Exception {
        // Each entry's content is "[core]\nname:" plus its own path, and no folder entries are
        // added, so "units/tank/tank.ini" alone implies the folders "units/" and "units/tank/".
        DIR.mkdirs();
        File file = new File(DIR, name);
        try (ZipFile zip = new ZipFile(file)) {
            for (String entry : entries) {
                ZipParameters p = new ZipParameters();
                p.setFileNameInZip(entry);
                zip.addStream(new ByteArrayInputStream(("[core]\nname:" + entry).getBytes()), p);
            }
        }
        return file;
    }

    @Test
    public void browsesArchiveLevelByLevel() throws Exception {
        // Top level holds one derived folder ("units") and one file ("readme.txt"), which is what
        // the count line must show.
        zip("mod.rwmod", "units/tank/tank.ini", "units/tank/tank.png", "readme.txt");
        MainActivity a = start();
        FileListFragment f = a.homeFragment.listFragment;
        f.loadDirectory(null, DIR);
        waitFor(() -> DIR.equals(f.currentDir) && !f.refreshing);
        row(f, "mod.rwmod").performClick();
        // zipEntry "" means the archive's root; the count text is awaited as well before being
        // asserted.
        waitFor(() -> "".equals(f.zipEntry) && !f.refreshing && a.fileText.getText().toString().startsWith("文件夹：1"));
        assertEquals(List.of("…", "units", "readme.txt"), rows(f));
        assertEquals("mod.rwmod", a.fileTitle.getText().toString());
        assertEquals("文件夹：1     文件：1", a.fileText.getText().toString());
        row(f, "units").performClick();
        // zipEntry holds the path inside the archive with a trailing slash.
        waitFor(() -> "units/".equals(f.zipEntry) && !f.refreshing);
        row(f, "tank").performClick();
        waitFor(() -> "units/tank/".equals(f.zipEntry) && !f.refreshing);
        assertEquals(List.of("…", "tank.ini", "tank.png"), rows(f));
        // The png inside the archive gets a thumbnail; its drawable arrives later, so the test
        // waits for it.
        ImageView thumb = row(f, "tank.png").findViewById(R.id.filepic2);
        waitFor(() -> thumb.getDrawable() != null);
        // The title joins the archive name and the inner path without its trailing slash.
        assertEquals("mod.rwmod/units/tank", a.fileTitle.getText().toString());
        a.onBackPressed();
        waitFor(() -> "units/".equals(f.zipEntry) && !f.refreshing);
        // Only entries directly under "units/" are listed, here the derived "tank" folder.
        assertEquals(List.of("…", "tank"), rows(f));
        a.onBackPressed();
        waitFor(() -> "".equals(f.zipEntry) && !f.refreshing);
        a.onBackPressed();
        // The third back leaves the archive: locationKind returns to 0 and the plain folder
        // listing comes back.
        waitFor(() -> f.locationKind == 0 && DIR.equals(f.currentDir) && !f.refreshing);
        assertEquals(List.of("…", "mod.rwmod"), rows(f));
    }

    @Test
    public void listsEachFolderOnceWithoutDeeperEntries() {
        // "units/" is the only directory header; "units/tank/t.ini" sits two levels deep with no
        // header for its folder.
        List<FileHeader> headers = new ArrayList<>();
        for (String name : new String[] {"units/", "units/a.ini", "units/tank/t.ini", "top.txt"}) {
            FileHeader h = new FileHeader();
            h.setFileName(name);
            h.setDirectory(name.endsWith("/"));
            headers.add(h);
        }
        // At the root only direct children pass; under "units/" the deeper file is folded into a
        // "units/tank/" item, while "units/" itself and "top.txt" are left out.
        assertEquals(Set.of("units/", "top.txt"), names(FileListFragment.filterItems("", headers)));
        assertEquals(Set.of("units/a.ini", "units/tank/"), names(FileListFragment.filterItems("units/", headers)));
    }

    static Set<String> names(List<?> headers) {
        Set<String> names = new HashSet<>();
        // add returns false on a second equal name, so a folder listed twice fails the test.
        for (Object h : headers) assertTrue(names.add(((FileHeader) h).getFileName()));
        return names;
    }

    @Test
    public void brokenArchiveShowsError() throws Exception {
        DIR.mkdirs();
        // The file has a zip name but text content, so opening it must fail.
        Files.write(new File(DIR, "bad.zip").toPath(), "not a zip".getBytes());
        MainActivity a = start();
        FileListFragment f = a.homeFragment.listFragment;
        f.loadDirectory(null, DIR);
        waitFor(() -> DIR.equals(f.currentDir) && !f.refreshing);
        row(f, "bad.zip").performClick();
        // After the failure the list still shows DIR's rows, not an archive level.
        waitFor(() -> !f.refreshing && String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("压缩包读取失败"));
        assertEquals(List.of("…", "bad.zip"), rows(f));
    }
}
