/*
 * Two mutable statics with no locking; they start at scale 1 and white until something assigns
 * them.
 */
package lib.collage.base.module.editor.config;

import android.graphics.Color;

/** Values shared by the collage screen: the guide scale and the colour of the cell borders. */
public class CollageConstants {
    public static float guideScale = 1f;
    public static int currentColor = Color.WHITE;
}
