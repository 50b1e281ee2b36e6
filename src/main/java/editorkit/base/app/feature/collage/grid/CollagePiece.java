package editorkit.base.app.feature.collage.grid;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/** A handle on a line between cells: dragging it moves the cell corners on that line. */
public class CollagePiece {
    public boolean hidden;
    public PointF center = new PointF();
    /** Infinite for a vertical line, 0 for a horizontal one. */
    public float slope;
    public boolean vertical;
    /** The corners on the line, and the cells they belong to. */
    public List<PointF> points = new ArrayList<>();
    public List<PointF[]> owners = new ArrayList<>();
    /** Where the line lies across itself, and where it starts and ends along itself. */
    public float coord;
    public float min;
    public float max;

    public boolean contains(float x, float y, float radius) {
        return Math.hypot(x - center.x, y - center.y) <= radius;
    }

    /** Re-reads the line from its corners. */
    public void update() {
        min = Float.MAX_VALUE;
        max = -Float.MAX_VALUE;
        for (PointF p : points) {
            min = Math.min(min, vertical ? p.y : p.x);
            max = Math.max(max, vertical ? p.y : p.x);
        }
        coord = vertical ? points.get(0).x : points.get(0).y;
        center.set(vertical ? coord : (min + max) / 2, vertical ? (min + max) / 2 : coord);
        slope = vertical ? Float.POSITIVE_INFINITY : 0;
    }
}
