/*
 * Stores an int in the app's default shared preferences. apply commits in memory and writes to
 * disk in the background, so the call returns before the write finishes.
 */
package photoeditor.base.app.util;

import android.content.Context;
import android.preference.PreferenceManager;

/** Writes the settings that app.editor.core.utils.PreferenceHelper reads. */
public class PrefsStore {

    public static void saveInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
