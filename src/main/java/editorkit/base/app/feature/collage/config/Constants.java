package editorkit.base.app.feature.collage.config;

/** How far the collage's offscreen drawing layer reaches past the left and right of the view. */
public class Constants {
    public static float layerPadding;
}
