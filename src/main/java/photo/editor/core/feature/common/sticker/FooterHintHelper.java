/*
 * Decides, through a flag in the default shared preferences, whether to show the footer scroll
 * hint.
 */
package photo.editor.core.feature.common.sticker;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class FooterHintHelper {

    /** True only the first time: the footer scroll hint is shown once. */
    public static boolean shouldShowHint(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean show = !prefs.getBoolean("footerHintShown", false);
        // apply updates the in-memory store at once, so a second call returns false even before
        // the disk write finishes.
        prefs.edit().putBoolean("footerHintShown", true).apply();
        return show;
    }
}
