/*
 * Reads and sets one flag in the default shared preferences: the first call writes the flag and
 * returns true, and every later call returns false.
 */
package lib.photo.core.collage.edit.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Decides whether the footer scroll hint is shown: only on the first opening of the collage screen. */
public class HintHelper {
    public static boolean shouldShowScrollHint(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs.getBoolean("scroll_hint_shown", false)) {
            return false;
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putBoolean("scroll_hint_shown", true).apply();
        return true;
    }
}
