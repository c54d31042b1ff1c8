package support;

import android.app.AppOpsManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

/** The person's side of the storage grant: the all-files-access switch in system settings. */
public final class Storage {
    public static final File ROOT = new File("/storage/emulated/0");

    private Storage() {
    }

    /** Mounts /storage/emulated/0 and sets the all-files-access switch of this app. */
    public static void allFilesAccess(boolean granted) {
        ROOT.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(ROOT.toPath());
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir(ROOT.getPath());
        Context context = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
        Shadows.shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                context.getApplicationInfo().uid, context.getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }
}
