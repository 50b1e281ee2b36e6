package editorkit.base.app.feature.collage.grid;

/** One collage layout: its pieces and its floating cell. */
public class PieceRow {
    public PieceView[] pieces;
    /** The layout as written. */
    public String spec;
    private int floatingIndex;

    public PieceRow(PieceView[] pieces) {
        this.pieces = pieces;
    }

    public int getFloatingIndex() {
        return floatingIndex;
    }

    public void setFloatingIndex(int floatingIndex) {
        this.floatingIndex = floatingIndex;
    }
}
