/*
 * Keeps the collage border width in one static field that every reader shares.
 */
package lib.photo.editor.main.collage.border;

/** Width of the border drawn around every collage cell; 0 draws none. */
public class BorderSettings {
    public static float borderWidth;
}
