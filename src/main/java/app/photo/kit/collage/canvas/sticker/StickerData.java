/*
 * Extends the shared decorate item with the offset at which FrameOverlayView draws its padded
 * effect bitmap, set to minus the padding on each render. getTransform exposes the inherited
 * matrix.
 */
package app.photo.kit.collage.canvas.sticker;

import android.graphics.Matrix;

import collage.base.app.lib.editor.decorate.DecorateItem;

/**
 * The data of a sticker: its matrix, and where its drawn bitmap (which may be larger than the
 * sticker when effects spread it) starts in the sticker's own coordinates.
 */
public class StickerData extends DecorateItem {
    public float left;
    public float top;

    public Matrix getTransform() {
        return matrix;
    }
}
