package o4;

import android.content.Context;
import android.content.SharedPreferences;

import app.data.KeyWordInfo;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The keywords of the section the cursor is in (set by RwmodEditor.setNodeKeyWord) and the
 * preferences the completion of them reads.
 */
public final class LocalKeywordSource {
    public final Context context;
    public final SharedPreferences settings;
    public final SharedPreferences colorPrefs;
    public CopyOnWriteArrayList<KeyWordInfo> keywords = new CopyOnWriteArrayList<>();
    /** Pref "提示方式": true matches words that contain the typed text, false equal ones. */
    public boolean hintMode = true;

    public LocalKeywordSource(Context context) {
        this.context = context;
        this.settings = context.getSharedPreferences("set", 0);
        this.colorPrefs = context.getSharedPreferences("color", 0);
        this.hintMode = settings.getBoolean("提示方式", true);
    }
}
