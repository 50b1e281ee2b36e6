/*
 * Lists the sixteen colour ints that the border and background pickers offer; the public static
 * array is shared and writable.
 */
package module.photo.editor.collage.lib.color;

/** The colours offered for the collage border and background. */
public class ColorPalette {
    public static int[] colors = {
            0xFFFFFFFF, 0xFF000000, 0xFF9E9E9E, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5, 0xFF2196F3,
            0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFF9800, 0xFF795548, 0xFFFFCDD2
    };
}
