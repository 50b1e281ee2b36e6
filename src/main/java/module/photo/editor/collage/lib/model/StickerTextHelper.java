package module.photo.editor.collage.lib.model;

/** The per-photo item of the collage, kept parallel to its photos. */
public class StickerTextHelper {
}
