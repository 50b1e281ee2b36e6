package editorkit.base.app.feature.collage.grid;

/** One collage layout: its pieces and its floating cell. */
public class PieceRow {
    public PieceView[] pieces;
    /** The layout as written. */
    public String spec;
    private int selectedIndex;

    public PieceRow(PieceView[] pieces) {
        this.pieces = pieces;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
