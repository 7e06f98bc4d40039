/*
 * Reads and writes ints and booleans in the private "OM_PREF" preferences file, and getInstance
 * builds a new wrapper on each call. setBooleanPref applies in the background, while the setCommit
 * methods write synchronously and return whether the write succeeded.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, in one SharedPreferences file.
 */
public class PrefManager {
    private final SharedPreferences mPrefs;

    private PrefManager(Context context) {
        // The application context keeps the wrapper from holding on to an activity.
        mPrefs = context.getApplicationContext().getSharedPreferences("OM_PREF", Context.MODE_PRIVATE);
    }

    // The system keeps one SharedPreferences per file, so each instance reads the same settings
    public static PrefManager getInstance(Context context) {
        return new PrefManager(context);
    }

    public int getIntegerPref(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public boolean getBooleanPref(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public void setBooleanPref(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public boolean setCommitIntegerPref(String key, int value) {
        // commit blocks until the value is written, so an activity started right after, as the
        // server-option test does, reads the new value.
        return mPrefs.edit().putInt(key, value).commit();
    }

    public boolean setCommitBooleanPref(String key, boolean value) {
        return mPrefs.edit().putBoolean(key, value).commit();
    }
}
