package app.editor.core.features.pip.sticker;

/** The cutout view (only its type is used; the skew editor is FrameImageView). */
public class CutoutView {
}
