/*
 * Checks that the toolbar's refresh item rereads what the list shows, for a plain folder and for a
 * level inside a zip archive. Each test loads a view and then changes the files underneath without
 * telling the fragment. It then selects refresh, waits for the extra row and compares the row
 * names.
 */
package app.filebrowser;

import static app.filebrowser.BrowseFoldersTest.rows;
import static app.filebrowser.BrowseFoldersTest.start;
import static app.filebrowser.BrowseFoldersTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnero.MainActivity;
import com.galnero2.R;
import com.welrelio.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuRefreshTest {
    static final File DIR = new File("/storage/emulated/0/test-browser/refresh");

    @After
    public void clean() {
        FileUtil.deleteDirectory(DIR.getParentFile());
    }

    @Test
    public void menuRefreshShowsNewFiles() throws Exception {
        DIR.mkdirs();
        MainActivity a = start();
        FileListFragment f = a.homeFragment.listFragment;
        f.loadDirectory(null, DIR);
        waitFor(() -> DIR.equals(f.currentDir) && !f.refreshing);
        // An empty folder still shows the "…" row on its own.
        assertEquals(List.of("…"), rows(f));
        // The file is created after the load, so only a reread can bring it into the rows.
        new File(DIR, "rules.template").createNewFile();
        assertTrue(a.onOptionsItemSelected(a.toolbar.getMenu().findItem(R.id.refresh)));
        waitFor(() -> rows(f).size() == 2 && !f.refreshing);
        assertEquals(List.of("…", "rules.template"), rows(f));
    }

    @Test
    public void menuRefreshRereadsArchiveLevel() throws Exception {
        File zip = ArchiveBrowseTest.zip("mod.zip", "units/a.ini");
        MainActivity a = start();
        FileListFragment f = a.homeFragment.listFragment;
        f.loadZipEntry(null, zip, "units/");
        waitFor(() -> "units/".equals(f.zipEntry) && !f.refreshing);
        assertEquals(List.of("…", "a.ini"), rows(f));
        // The second call keeps a.ini in the archive, as the three rows after refresh show.
        ArchiveBrowseTest.zip("mod.zip", "units/b.ini");
        a.onOptionsItemSelected(a.toolbar.getMenu().findItem(R.id.refresh));
        waitFor(() -> rows(f).size() == 3 && !f.refreshing);
        assertEquals(List.of("…", "a.ini", "b.ini"), rows(f));
        // Refresh rereads the same archive level instead of going back to the archive root.
        assertEquals("units/", f.zipEntry);
    }
}
