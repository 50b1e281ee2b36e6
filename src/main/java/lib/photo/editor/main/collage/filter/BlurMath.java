/*
 * Converts blur seek bar progress to a radius by dividing by four, so progress 50 gives 12.5.
 */
package lib.photo.editor.main.collage.filter;

/** Maps the sticker blur seek bar to a blur radius. */
public class BlurMath {

    /** Progress 0..100 to a radius 0..25; ImageUtils.toProgress goes back. */
    public static float toRadius(int progress) {
        return progress / 4f;
    }
}
