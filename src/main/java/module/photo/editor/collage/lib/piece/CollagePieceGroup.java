/*
 * Turns the cells of a rectangular grid layout into draggable divider handles. The constructor
 * offers every side of every cell to addSide. addSide drops sides on the collage edge and merges
 * sides that overlap on one line into a CollagePiece, which holds the cells' own PointF objects.
 * moveSelectedHandle moves those shared points, so dragging a handle reshapes every cell on that
 * line.
 */
package module.photo.editor.collage.lib.piece;

import android.graphics.PointF;
import editorkit.base.app.feature.collage.grid.CollagePiece;
import editorkit.base.app.feature.collage.grid.PieceView;

import java.util.ArrayList;

/** The handles of one grid layout: one per straight line between cells (shaped layouts have none). */
public class CollagePieceGroup {
    public boolean showHandles;
    /**
     * Index into handles of the line being dragged; -1 means none, and moveSelectedHandle needs a
     * valid index.
     */
    public int selectedHandle = -1;
    public ArrayList<CollagePiece> handles = new ArrayList<>();
    private final PieceView[] pieces;

    public CollagePieceGroup(PieceView[] pieces) {
        this.pieces = pieces;
        // A single cell or a shaped layout has no straight inner lines, so no handles are built.
        if (pieces.length > 1 && !pieces[0].shaped) {
            for (PieceView piece : pieces) {
                for (int i = 0; i < 4; i++) {
                    addSide(piece.points, piece.points[i], piece.points[(i + 1) % 4]);
                }
            }
        }
        showHandles = !handles.isEmpty();
    }

    /** Adds a cell side that lies inside the collage to the handle of its line, or starts a new handle. */
    private void addSide(PointF[] owner, PointF a, PointF b) {
        boolean vertical = a.x == b.x;
        float coord = vertical ? a.x : a.y;
        float from = Math.min(vertical ? a.y : a.x, vertical ? b.y : b.x);
        float to = Math.max(vertical ? a.y : a.x, vertical ? b.y : b.x);
        // Sides within 1 px of the collage edge are outer border and never become handles.
        if (coord < 1 || coord > (vertical ? pieces[0].frameW : pieces[0].frameH) - 1) {
            return;
        }
        // Sides that overlap along one line form one handle; sides that only meet end to end stay apart.
        CollagePiece handle = new CollagePiece();
        handle.vertical = vertical;
        handle.points.add(a);
        handle.points.add(b);
        handle.owners.add(owner);
        for (CollagePiece h : new ArrayList<>(handles)) {
            // Merges sides with the same direction, within 1 px on the line, that overlap by more
            // than 1 px. Sides at x 500, y 0..400 from two cells merge, but one at x 500, y
            // 400..800 only touches and stays separate. A new side can absorb several handles, so
            // the loop walks a copy of the list.
            if (h.vertical == vertical && Math.abs(h.coord - coord) < 1 && from < h.max - 1 && to > h.min + 1) {
                handles.remove(h);
                handle.points.addAll(h.points);
                handle.owners.addAll(h.owners);
            }
        }
        handles.add(handle);
        handle.update();
    }

    public void update() {
        for (CollagePiece handle : handles) {
            handle.update();
        }
    }

    /** Moves the selected line across itself, keeping every cell on it at least a tenth of the collage wide. */
    public void moveSelectedHandle(float dx, float dy) {
        CollagePiece handle = handles.get(selectedHandle);
        float size = handle.vertical ? pieces[0].frameW : pieces[0].frameH;
        float low = 0;
        float high = size;
        // Narrows low and high to the nearest cell edges more than 1 px either side of the line.
        for (PointF[] owner : handle.owners) {
            for (PointF p : owner) {
                float v = handle.vertical ? p.x : p.y;
                if (v < handle.coord - 1) {
                    low = Math.max(low, v);
                } else if (v > handle.coord + 1) {
                    high = Math.min(high, v);
                }
            }
        }
        // Keeps the line a tenth of the collage inside those edges. frameW 1000 with edges at 0
        // and 1000 limits it to 100..900, so a 450 px drag from 500 stops at 900.
        float coord = Math.max(low + size / 10, Math.min(high - size / 10, handle.coord + (handle.vertical ? dx : dy)));
        for (PointF p : handle.points) {
            if (handle.vertical) {
                p.x = coord;
            } else {
                p.y = coord;
            }
        }
        handle.update();
    }
}
