/*
 * Builds a small folder tree under Android/data and registers Documents as the provider for the
 * external-storage documents authority. It then opens that folder in the file list and checks the
 * rows, the title and one step into a subfolder. Documents resolves each document id to a real
 * file under Storage.ROOT, so the rows come from the files the test created. clean() deletes the
 * tree after each test.
 */
package app.filebrowser;

import static app.filebrowser.BrowseFoldersTest.row;
import static app.filebrowser.BrowseFoldersTest.rows;
import static app.filebrowser.BrowseFoldersTest.start;
import static app.filebrowser.BrowseFoldersTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.galnero.MainActivity;
import com.welrelio.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import support.Storage;

@RunWith(RobolectricTestRunner.class)
public class AndroidDataTest {
    static final File DIR = new File("/storage/emulated/0/Android/data/test-browser");

    @After
    public void clean() {
        // Runs after every test, so files left by one test never show up in the next listing.
        FileUtil.deleteDirectory(DIR);
    }

    /**
     * Stands in for the system's external-storage documents provider: document "primary:x/y" is
     * the file x/y under /storage/emulated/0 (the zero-width space the app puts in is dropped).
     */
    public static class Documents extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String id = DocumentsContract.getDocumentId(uri);
            // For a children query the id names the parent, e.g.
            // "primary:Android/data/test-browser/files"; cutting "primary:" leaves a path relative
            // to Storage.ROOT.
            File file = new File(Storage.ROOT, id.substring("primary:".length()).replace("\u200b", ""));
            MatrixCursor cursor = new MatrixCursor(projection);
            // A ".../children" query returns one row per child, holding the child's id built as
            // parent id + "/" + name; any other query returns one row with the file's own name.
            if (uri.getPath().endsWith("/children")) {
                for (File child : file.listFiles()) cursor.addRow(new Object[] {id + "/" + child.getName()});
            } else {
                cursor.addRow(new Object[] {file.getName()});
            }
            return cursor;
        }

        /**
         * Only query has a body; the rest give empty answers.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void listsAndroidDataFolderThroughDocumentsProvider() throws Exception {
        new File(DIR, "files").mkdirs();
        new File(DIR, "files/save.ini").createNewFile();
        new File(DIR, "unit.ini").createNewFile();
        // The authority and package are those of the system's external-storage documents provider,
        // and name points at Documents, so requests for that authority reach this class.
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.android.externalstorage.documents";
        info.packageName = "com.android.externalstorage";
        info.name = Documents.class.getName();
        Robolectric.buildContentProvider(Documents.class).create(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateProvider(info);
        // The filter on DocumentsContract.PROVIDER_INTERFACE lets an intent query for document
        // providers find this one, besides registering it by authority.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForProvider(
                new ComponentName(info.packageName, info.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        MainActivity a = start();
        FileListFragment f = a.homeFragment.listFragment;
        f.loadDirectory(null, DIR);
        // The list is filled off the main thread, so the test polls until "…", the folder and the
        // file are all there.
        waitFor(() -> rows(f).size() == 3);
        assertEquals(List.of("…", "files", "unit.ini"), rows(f));
        assertEquals(DIR.getPath(), a.fileTitle.getText().toString());
        // Opening the folder replaces the rows with "…" and its single file.
        row(f, "files").performClick();
        waitFor(() -> rows(f).size() == 2);
        assertEquals(List.of("…", "save.ini"), rows(f));
    }
}
