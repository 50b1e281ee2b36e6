/*
 * Reads display measures from the system resources on every call, not from an app context;
 * screenWidth is a plain static that stays 0 until it is assigned.
 */
package frames.core.lib.display;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Screen measures; screenWidth is set from the screen's context by ImageUtils.init. */
public class ScreenUtils {
    public static int screenWidth;

    /** Side of one cell of the colour grids: 40dp. */
    public static int getItemSize() {
        // Rounded from dp to px, so density 2.75 gives 110.
        return Math.round(40 * metrics().density);
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** Height of the frame editor's sticker panel: a third of the screen. */
    public static int getPanelHeight() {
        // Integer division, so a screen 2400 px high gives 800.
        return getScreenHeight() / 3;
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
