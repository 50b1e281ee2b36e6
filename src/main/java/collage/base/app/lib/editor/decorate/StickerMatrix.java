/*
 * A Matrix subclass whose only constructor copies the values of an existing matrix.
 */
package collage.base.app.lib.editor.decorate;

import android.graphics.Matrix;

/**
 * The matrix that places a sticker or text in its container.
 */
public class StickerMatrix extends Matrix {
    public StickerMatrix(Matrix src) {
        super(src);
    }
}
