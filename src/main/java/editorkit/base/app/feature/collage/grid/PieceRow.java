package editorkit.base.app.feature.collage.grid;

/** One collage layout: its pieces (items, cells and photoIndexes are the same array) and its floating cell. */
public class PieceRow {
    public PieceView[] pieces;
    public PieceView[] items;
    public PieceView[] cells;
    public PieceView[] photoIndexes;
    /** The layout as written; shape is the same value. */
    public String info;
    public String shape;
    private int selectedIndex;

    public PieceRow(PieceView[] pieces) {
        this.pieces = items = cells = photoIndexes = pieces;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
