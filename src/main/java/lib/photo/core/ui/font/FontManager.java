/*
 * A singleton made on the first getInstance call, holding one public Typeface field that any
 * caller can replace.
 */
package lib.photo.core.ui.font;

import android.graphics.Typeface;

/** The typeface of the screen titles (the system default; the app ships no font files). */
public class FontManager {
    private static FontManager instance;
    public Typeface typeface = Typeface.DEFAULT;

    public static FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }
}
