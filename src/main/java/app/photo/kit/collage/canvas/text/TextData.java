/*
 * Pairs a fixed text and colour with the inherited matrix. getMatrix hands out that live matrix,
 * so edits made through it change what isUnchanged reports.
 */
package app.photo.kit.collage.canvas.text;

import android.graphics.Matrix;

import collage.base.app.lib.editor.decorate.DecorateItem;

/**
 * The data of a text on the picture: the text, its colour and its matrix.
 */
public class TextData extends DecorateItem {
    public final String text;
    public final int color;

    public TextData(String text, int color) {
        this.text = text;
        this.color = color;
    }

    /** True while the text has not been moved, scaled or rotated. */
    public boolean isUnchanged() {
        return matrix.isIdentity();
    }

    public Matrix getMatrix() {
        return matrix;
    }
}
