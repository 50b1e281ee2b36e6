/*
 * Turns compact text specs into collage geometry. create picks the spec row for a photo count and
 * builds one Layout per spec, and each Layout scales its cells from twelfths to the given pixel
 * size. Every Layout keeps its lists in cell order: corner points and edge flags for every cell,
 * and shaped cells for floating cells only, so a cell index means the same in points and edges.
 * imageCount must lie between 1 and 9, since it indexes the table directly.
 */
package app.photo.kit.collage.canvas.layout;

import android.content.Context;
import android.graphics.PointF;
import blackandcolor.photo.editor.color.plash.effect.R;
import editorkit.base.app.feature.collage.layout.LayoutCell;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage layouts for each photo count. A layout is written as its cells, each four hex digits giving left, top,
 * right and bottom in twelfths of the collage; a leading 'o' makes the cell a circle that floats over the others.
 */
public class CollageLayoutBuilder {

    /** Layout icons, indexed by photo count - 1, in the order of the layouts. */
    public static int[][] layoutTable = {
        {R.drawable.collage_layout_1_0, R.drawable.collage_layout_1_1},
        {R.drawable.collage_layout_2_0, R.drawable.collage_layout_2_1, R.drawable.collage_layout_2_2, R.drawable.collage_layout_2_3},
        {R.drawable.collage_layout_3_0, R.drawable.collage_layout_3_1, R.drawable.collage_layout_3_2, R.drawable.collage_layout_3_3},
        {R.drawable.collage_layout_4_0, R.drawable.collage_layout_4_1, R.drawable.collage_layout_4_2, R.drawable.collage_layout_4_3},
        {R.drawable.collage_layout_5_0, R.drawable.collage_layout_5_1, R.drawable.collage_layout_5_2, R.drawable.collage_layout_5_3},
        {R.drawable.collage_layout_6_0, R.drawable.collage_layout_6_1, R.drawable.collage_layout_6_2, R.drawable.collage_layout_6_3},
        {R.drawable.collage_layout_7_0, R.drawable.collage_layout_7_1, R.drawable.collage_layout_7_2, R.drawable.collage_layout_7_3},
        {R.drawable.collage_layout_8_0, R.drawable.collage_layout_8_1, R.drawable.collage_layout_8_2, R.drawable.collage_layout_8_3},
        {R.drawable.collage_layout_9_0, R.drawable.collage_layout_9_1, R.drawable.collage_layout_9_2}
    };

    /**
     * Row n holds the specs for n + 1 photos, with one cell per photo, and matches the icons in
     * layoutTable in number and order. For example, "60c6" is the right half of the top half, and
     * "o3399" is a floating cell over the middle half in each direction.
     */
    private static final String[][] LAYOUTS = {
        {"00cc", "o00cc"},
        {"006c 60cc", "00c6 06cc", "008c 80cc", "00cc o3399"},
        {"006c 60c6 66cc", "00c6 066c 66cc", "004c 408c 80cc", "006c 60cc o3399"},
        {"0066 60c6 066c 66cc", "00c6 064c 468c 86cc", "003c 306c 609c 90cc", "006c 60c6 66cc o3399"},
        {"0066 60c6 064c 468c 86cc", "0046 4086 80c6 066c 66cc", "0066 066c 60c4 64c8 68cc", "0066 60c6 066c 66cc o3399"},
        {"0046 4086 80c6 064c 468c 86cc", "0064 60c4 0468 64c8 086c 68cc", "0088 80c4 84c8 084c 488c 88cc", "0066 60c6 064c 468c 86cc o3399"},
        {"0046 4086 80c6 063c 366c 669c 96cc", "0036 3066 6096 90c6 064c 468c 86cc", "006c 6094 90c4 6498 94c8 689c 98cc", "0046 4086 80c6 064c 468c 86cc o3399"},
        {"0036 3066 6096 90c6 063c 366c 669c 96cc", "0063 60c3 0366 63c6 0669 66c9 096c 69cc", "0044 4084 80c4 0468 64c8 084c 488c 88cc", "0046 4086 80c6 063c 366c 669c 96cc o3399"},
        {"0044 4084 80c4 0448 4488 84c8 084c 488c 88cc", "0034 3064 6094 90c4 04c8 083c 386c 689c 98cc", "0044 4084 80c4 0468 64c8 084c 488c 88cc o3399"}
    };

    /**
     * Filled in spec order, so an index here matches the icon at the same index in that photo
     * count's layoutTable row.
     */
    public List<Layout> layouts = new ArrayList<>();

    public static CollageLayoutBuilder create(Context context, int imageCount, int width, int height, boolean hasBorder) {
        CollageLayoutBuilder builder = new CollageLayoutBuilder();
        for (String spec : LAYOUTS[imageCount - 1]) {
            builder.layouts.add(new Layout(spec, width, height));
        }
        return builder;
    }

    /** One layout on a width x height collage: a rectangle (corners from top left, clockwise) per cell. */
    public static class Layout {
        public List<PointF[]> points = new ArrayList<>();
        /** The shaped cells. */
        public List<LayoutCell> cells = new ArrayList<>();
        /** Per cell, whether its left, top, right and bottom sides lie on the collage's edge (1) or between cells (0). */
        public List<int[]> edges = new ArrayList<>();
        /** The layout as written. */
        public String spec;
        /**
         * Position of the floating cell in points and edges, taken from the list size just before
         * its corners are added.
         */
        private int floatingIndex = -1;

        Layout(String spec, int width, int height) {
            this.spec = spec;
            // Cells are separated by single spaces, and each must hold exactly four hex digits
            // after any leading 'o'.
            for (String cell : spec.split(" ")) {
                if (cell.charAt(0) == 'o') {
                    floatingIndex = points.size();
                    cells.add(new LayoutCell(floatingIndex, 0));
                    cell = cell.substring(1);
                }
                float[] v = new float[4];
                for (int i = 0; i < 4; i++) {
                    // Character.digit reads 'c' as 12, so 'c' gives exactly 1f and '0' gives
                    // exactly 0f, which the edge tests below rely on.
                    v[i] = Character.digit(cell.charAt(i), 16) / 12f;
                }
                // On a 1200 x 900 collage, "60c6" gives left 600, top 0, right 1200 and bottom
                // 450.
                float l = v[0] * width, t = v[1] * height, r = v[2] * width, b = v[3] * height;
                points.add(new PointF[]{new PointF(l, t), new PointF(r, t), new PointF(r, b), new PointF(l, b)});
                // A side counts as on the collage edge only when its fraction is exactly 0 or 1.
                // So "60c6" gives {0, 1, 1, 0}, and a floating cell such as "3399" gives all
                // zeros.
                edges.add(new int[]{v[0] == 0 ? 1 : 0, v[1] == 0 ? 1 : 0, v[2] == 1 ? 1 : 0, v[3] == 1 ? 1 : 0});
            }
        }

        public boolean isShaped() {
            // Only floating 'o' cells add to cells, so this is true just for layouts that have
            // one.
            return !cells.isEmpty();
        }

        /** The floating circle cell, drawn outlined; -1 when there is none. */
        public int getFloatingIndex() {
            return floatingIndex;
        }

        public int[] getEdges(int cell) {
            return edges.get(cell);
        }
    }
}
