package util;

import android.content.SharedPreferences;

/**
 * Holds the app's "set" preferences once a caller has loaded them, so background workers can read
 * settings without a Context of their own.
 */
public final class SettingsHolder {

    /** Null until the first caller assigns context.getSharedPreferences("set", 0). */
    public static SharedPreferences preferences;

    private SettingsHolder() {
    }
}
