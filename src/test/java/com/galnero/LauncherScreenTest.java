/*
 * Starts MainActivity as the launcher would, with a units folder holding tank.ini under GAME. The
 * first test checks three toolbar menu items, the hidden tab layout and page 1 with homeFragment
 * current. It also checks that the file list opens UNITS and shows the parent row "…" followed by
 * the file. The second test turns to page 0 and clicks the first child of that page's view, which
 * must bring back page 1 and the home fragment. clean deletes GAME.
 */
package com.galnero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.filebrowser.FileListFragment;

import com.galnero2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import support.Storage;

@RunWith(RobolectricTestRunner.class)
public class LauncherScreenTest {
    static final File GAME = new File("/storage/emulated/0/rustedWarfare");
    static final File UNITS = new File(GAME, "units");

    @After
    public void clean() {
        com.welrelio.FileUtil.deleteDirectory(GAME);
    }

    @Test
    public void showsToolbarMenuAndTheDefaultFolder() throws Exception {
        UNITS.mkdirs();
        new File(UNITS, "tank.ini").createNewFile();
        Storage.allFilesAccess(true);
        MainActivity a = Launch.main();
        Menu menu = a.toolbar.getMenu();
        assertNotNull(menu.findItem(R.id.refresh));
        assertNotNull(menu.findItem(R.id.gone_file));
        assertNotNull(menu.findItem(R.id.ts));
        assertEquals(View.GONE, a.tabLayout.getVisibility());
        assertEquals(1, a.viewPager.getCurrentItem());
        assertSame(a.homeFragment, a.currentFragment);
        FileListFragment f = a.homeFragment.listFragment;
        assertEquals(UNITS, f.currentDir);
        assertEquals(UNITS.getPath(), a.fileTitle.getText().toString());
        RecyclerView rv = f.recyclerView;
        List<String> rows = new ArrayList<>();
        // Reads only the rows the RecyclerView has laid out as children; with two items, both are
        // laid out.
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(((TextView) rv.getChildAt(i).findViewById(R.id.filename)).getText().toString());
        }
        // "…" is the parent-folder row and is listed before the files.
        assertEquals(List.of("…", "tank.ini"), rows);
    }

    @Test
    public void homePageButtonTurnsToTheFiles() throws Exception {
        Storage.allFilesAccess(true);
        MainActivity a = Launch.main();
        a.viewPager.setCurrentItem(0, false);
        // Idling lets page 0's fragment create its view before getView is read.
        ShadowLooper.idleMainLooper();
        ((ViewGroup) a.pages.get(0).getView()).getChildAt(0).performClick();
        assertEquals(1, a.viewPager.getCurrentItem());
        assertSame(a.homeFragment, a.currentFragment);
    }
}
