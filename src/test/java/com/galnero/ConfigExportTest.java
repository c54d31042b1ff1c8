/*
 * Checks that starting MainActivity copies the bundled asset 1.15.zip to ZIP. When the folder is
 * missing, it is created and the copy matches byte for byte. An existing file is replaced only
 * while the "版本1" preference is not yet false. After that replacement a toast shows, and the pager
 * turns from page 1 to page 0 after 500 ms. OLD is a marker modification time: if lastModified
 * still equals it, the file was not rewritten.
 */
package com.galnero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import support.Storage;

@RunWith(RobolectricTestRunner.class)
public class ConfigExportTest {
    static final File FOLDER = new File("/storage/emulated/0/GalneRo");
    static final File ZIP = new File(FOLDER, "1.15配置包.zip");
    /**
     * Milliseconds since the epoch, as File.setLastModified expects.
     */
    static final long OLD = 1_000_000_000_000L;

    static byte[] bundled() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("1.15.zip")) {
            return in.readAllBytes();
        }
    }

    @Test
    public void exportsTheMissingPackageIntoANewFolder() throws Exception {
        com.welrelio.FileUtil.deleteDirectory(FOLDER);
        Storage.allFilesAccess(true);
        Launch.main();
        assertArrayEquals(bundled(), Files.readAllBytes(ZIP.toPath()));
    }

    @Test
    public void replacesAnExistingPackageOncePerVersion() throws Exception {
        Storage.allFilesAccess(true);
        Launch.main();
        // The first start has already exported the package and set its flag; stamping OLD makes a
        // later rewrite visible.
        ZIP.setLastModified(OLD);
        // A new version starts with its flag unset: the package is exported again, then page 0 shows.
        RuntimeEnvironment.getApplication().getSharedPreferences("set", Context.MODE_PRIVATE).edit().remove("版本1").commit();
        ShadowToast.reset();
        MainActivity a = Launch.main();
        assertTrue(ShadowToast.showedToast("配置已导出"));
        assertTrue(ZIP.lastModified() != OLD);
        assertArrayEquals(bundled(), Files.readAllBytes(ZIP.toPath()));
        assertFalse(a.prefs.getBoolean("版本1", true));
        assertEquals(1, a.viewPager.getCurrentItem());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(0, a.viewPager.getCurrentItem());

        // With the flag now false, a third start must leave the file and its OLD timestamp
        // untouched.
        ZIP.setLastModified(OLD);
        Launch.main();
        assertEquals(OLD, ZIP.lastModified());
    }
}
