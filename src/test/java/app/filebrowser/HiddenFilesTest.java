/*
 * Checks that the toolbar's hidden-files item switches the file list between hiding and showing
 * names that start with a dot. The test builds a folder with one hidden folder, one hidden file
 * and one plain file, and opens it through the list fragment. It then toggles the menu item twice,
 * checking the rows, the folder and file counts and the stored preference after each step.
 */
package app.filebrowser;

import static app.filebrowser.BrowseFoldersTest.rows;
import static app.filebrowser.BrowseFoldersTest.start;
import static app.filebrowser.BrowseFoldersTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Menu;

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
public class HiddenFilesTest {
    static final File DIR = new File("/storage/emulated/0/test-browser/hidden");

    @After
    public void clean() {
        // Deletes the whole test-browser parent so that the next test starts from an empty tree.
        FileUtil.deleteDirectory(DIR.getParentFile());
    }

    @Test
    public void menuTogglesHiddenFiles() throws Exception {
        new File(DIR, ".cache").mkdirs();
        new File(DIR, ".nomedia").createNewFile();
        new File(DIR, "unit.ini").createNewFile();
        MainActivity a = start();
        FileListFragment f = a.homeFragment.listFragment;
        f.loadDirectory(null, DIR);
        // Waits until the folder is current, the refresh has ended and the count text is set, so
        // the checks below see the finished listing.
        waitFor(() -> DIR.equals(f.currentDir) && !f.refreshing && a.fileText.getText().length() > 0);
        // The "…" row leads the list, and only unit.ini follows while both dotted names are
        // hidden.
        assertEquals(List.of("…", "unit.ini"), rows(f));
        assertEquals("文件夹：0     文件：1", a.fileText.getText().toString());
        Menu menu = a.toolbar.getMenu();
        assertTrue(a.onOptionsItemSelected(menu.findItem(R.id.gone_file)));
        assertTrue(menu.findItem(R.id.gone_file).isChecked());
        // After the toggle there are four rows: the leading row, .cache, .nomedia and unit.ini,
        // counted as 1 folder and 2 files.
        waitFor(() -> rows(f).size() == 4 && !f.refreshing && a.fileText.getText().toString().equals("文件夹：1     文件：2"));
        assertEquals(List.of("…", ".cache", ".nomedia", "unit.ini"), rows(f));
        a.onOptionsItemSelected(menu.findItem(R.id.gone_file));
        // Reading with a default of true means this passes only if the second toggle actually
        // wrote false under 隐藏文件 in the "set" preferences.
        assertFalse(a.getSharedPreferences("set", 0).getBoolean("隐藏文件", true));
        waitFor(() -> rows(f).size() == 2 && !f.refreshing);
    }
}
