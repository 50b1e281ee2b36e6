/*
 * Reads an int setting from the app's default shared preferences, giving the default when the key
 * is absent.
 */
package app.editor.core.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/** Reads the settings that photoeditor.base.app.util.PrefsStore writes. */
public class PreferenceHelper {

    public static int getInt(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }
}
