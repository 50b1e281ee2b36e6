package editorkit.base.app.feature.collage.layout;

/** A shaped cell of a collage layout: the cell's index and its shape. */
public class LayoutCell {
    public int index;
    public int shape;

    public LayoutCell(int index, int shape) {
        this.index = index;
        this.shape = shape;
    }
}
