/*
 * Keeps a decoration's placement so it can follow the photo. anchorTo snapshots the current matrix
 * and also stores it relative to the photo's matrix, and callers post-concatenate the stored one
 * with a later photo matrix.
 */
package collage.base.app.lib.editor.decorate;

import android.graphics.Matrix;

/**
 * The data of a sticker or text on the picture: where it is drawn, and where it stood relative to
 * the photo when the user last let go of it, so that it can follow the photo when the photo moves.
 */
public class DecorateItem {
    /** Maps the item's own coordinates to its container's. */
    public final Matrix matrix = new Matrix();
    /**
     * Both snapshots stay null until anchorTo runs, and the getters hand out these same objects.
     */
    private StickerMatrix savedMatrix;
    private StickerMatrix baseMatrix;

    /** Records the item's matrix and the same placement relative to the given photo matrix. */
    public void anchorTo(Matrix photoMatrix) {
        Matrix inverse = new Matrix();
        photoMatrix.invert(inverse);
        savedMatrix = new StickerMatrix(matrix);
        baseMatrix = new StickerMatrix(matrix);
        // Example: a photo at translate(100, 0) and an item at translate(150, 20) give base
        // translate(50, 20); once the photo moves to translate(120, 0), the item lands at (170,
        // 20).
        baseMatrix.postConcat(inverse);
    }

    /** The item's matrix when it was recorded; null before the first record. */
    public StickerMatrix getSavedMatrix() {
        return savedMatrix;
    }

    /** The item's placement relative to the photo; post-concat the photo's matrix to place it. */
    public StickerMatrix getBaseMatrix() {
        return baseMatrix;
    }

    public StickerMatrix getOriginalMatrix() {
        return getBaseMatrix();
    }
}
