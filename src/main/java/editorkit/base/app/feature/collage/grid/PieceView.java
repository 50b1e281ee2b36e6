package editorkit.base.app.feature.collage.grid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.NinePatchDrawable;
import lib.collage.base.module.editor.config.CollageConstants;
import lib.photo.editor.main.collage.border.BorderSettings;

/**
 * One photo of the collage. In a grid (no border) the photo is drawn through matrix, clipped to its cell: the
 * rectangle points (collage coordinates, corners from top left, clockwise) moved by the collage offset and inset by
 * the spacing, with rounded corners, or a circle for a shaped cell. In scrapbook mode (border) the photo is a free
 * piece in a nine-patch frame, with a delete handle at its first corner and a rotate handle at the opposite one;
 * bounds then follows the photo, and a bounds set from outside places the photo there.
 */
public class PieceView {
    public PointF[] points;
    public Matrix matrix = new Matrix();
    public RectF bounds = new RectF();
    public Region touchRegion = new Region();
    public int offsetX;
    public int offsetY;
    /** Size of the collage the points are given in. */
    public float frameW;
    public float frameH;
    /** Spacing in pixels, and corner radius as a share of the cell's shorter side. */
    public float space;
    public float round;
    public boolean shaped;
    private int shape = -1;
    private int[] edges;
    private boolean hasBorder;
    private boolean locked;
    private Bitmap bitmap;
    private Bitmap deleteIcon;
    private Bitmap zoomIcon;
    private NinePatchDrawable frame;
    private final Path path = new Path();
    /** The scale getScale() counts from: the cell-covering one in a grid, the first fit in scrapbook mode. */
    private float base = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** A shaped cell (shapeId 0: circle). */
    public PieceView(PointF[] points, Bitmap bitmap, int[] edges, int offsetX, int offsetY, boolean hasBorder, int index, boolean flag, Bitmap deleteIcon, Bitmap zoomIcon, int viewWidth, boolean shaped, int shapeId, int width, int height, boolean gridLocked) {
        shape = shapeId;
        setup(points, bitmap, edges, offsetX, offsetY, hasBorder, deleteIcon, zoomIcon, shaped, width, height, gridLocked);
    }

    public PieceView(PointF[] points, Bitmap bitmap, int[] edges, int offsetX, int offsetY, boolean hasBorder, int index, boolean flag, Bitmap deleteIcon, Bitmap zoomIcon, int viewWidth, int cornerMode, boolean shaped, int width, int height, boolean gridLocked) {
        setup(points, bitmap, edges, offsetX, offsetY, hasBorder, deleteIcon, zoomIcon, shaped, width, height, gridLocked);
    }

    private void setup(PointF[] points, Bitmap bitmap, int[] edges, int offsetX, int offsetY, boolean hasBorder, Bitmap deleteIcon, Bitmap zoomIcon, boolean shaped, int width, int height, boolean gridLocked) {
        this.bitmap = bitmap;
        this.edges = edges;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.hasBorder = hasBorder;
        this.deleteIcon = deleteIcon;
        this.zoomIcon = zoomIcon;
        this.shaped = shaped;
        frameW = width;
        frameH = height;
        line.setStyle(Paint.Style.STROKE);
        applyPoints(points, gridLocked);
        if (hasBorder) {
            bounds.inset(bounds.width() / 8, bounds.height() / 8);
        }
        fit(!hasBorder);
    }

    /** Makes points the cell and rebuilds its outline; the photo follows the cell and keeps covering it if it did. */
    public void applyPoints(PointF[] points, boolean gridLocked) {
        this.points = points;
        locked = gridLocked;
        boolean covered = mapped().contains(bounds);
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        int[] e = edges != null ? edges : new int[]{1, 1, 1, 1};
        // Sides on the collage's edge take the whole spacing, sides between cells half of it, so all gaps are equal.
        RectF r = new RectF(points[0].x + space * (1 + e[0]) / 2, points[0].y + space * (1 + e[1]) / 2,
                points[2].x - space * (1 + e[2]) / 2, points[2].y - space * (1 + e[3]) / 2);
        r.offset(offsetX, offsetY);
        path.reset();
        if (shape >= 0) {
            float d = (r.width() - r.height()) / 2;
            r.inset(Math.max(d, 0), Math.max(-d, 0));
            path.addOval(r, Path.Direction.CW);
        } else {
            float radius = round * Math.min(r.width(), r.height());
            path.addRoundRect(r, radius, radius, Path.Direction.CW);
        }
        bounds.set(r);
        Rect clip = new Rect();
        r.roundOut(clip);
        touchRegion.setPath(path, new Region(clip));
        base = Math.max(r.width() / bitmap.getWidth(), r.height() / bitmap.getHeight());
        matrix.postTranslate(r.centerX() - cx, r.centerY() - cy);
        if (covered || locked) {
            cover();
        }
    }

    /** Scales the photo to cover (or to fit inside) bounds and centres it there. */
    public void fit(boolean cover) {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float k = cover ? Math.max(bounds.width() / w, bounds.height() / h) : Math.min(bounds.width() / w, bounds.height() / h);
        matrix.setScale(k, k);
        matrix.postTranslate(bounds.centerX() - w * k / 2, bounds.centerY() - h * k / 2);
        if (hasBorder) {
            base = k;
        }
        changed();
    }

    /** Grows and moves the photo just enough to cover its cell. */
    private void cover() {
        RectF m = mapped();
        float k = Math.max(1, Math.max(bounds.width() / m.width(), bounds.height() / m.height()));
        matrix.postScale(k, k, bounds.centerX(), bounds.centerY());
        m = mapped();
        matrix.postTranslate(Math.min(0, bounds.left - m.left) + Math.max(0, bounds.right - m.right),
                Math.min(0, bounds.top - m.top) + Math.max(0, bounds.bottom - m.bottom));
    }

    /** After the photo moved: a scrapbook piece's bounds follow it, a locked grid photo keeps covering its cell. */
    private void changed() {
        if (hasBorder) {
            bounds.set(mapped());
        } else if (locked) {
            cover();
        }
    }

    private RectF mapped() {
        RectF m = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(m);
        return m;
    }

    public void setFrame(NinePatchDrawable frame) {
        this.frame = frame;
    }

    /** Scrapbook mode: the frame, the photo, and when selected an outline (blue while a rotation snaps) and the handles. */
    public void drawFrame(Canvas canvas, int width, int height, boolean selected, boolean snapping) {
        if (!bounds.equals(mapped())) {
            fit(false);
        }
        float[] v = new float[9];
        matrix.getValues(v);
        float s = (float) Math.hypot(v[0], v[3]);
        float angle = (float) Math.toDegrees(Math.atan2(v[3], v[0]));
        float[] c = getCenter();
        RectF r = new RectF(-bitmap.getWidth() * s / 2, -bitmap.getHeight() * s / 2, bitmap.getWidth() * s / 2, bitmap.getHeight() * s / 2);
        r.offset(c[0], c[1]);
        Rect pad = new Rect();
        frame.getPadding(pad);
        frame.setBounds((int) r.left - pad.left, (int) r.top - pad.top, (int) r.right + pad.right, (int) r.bottom + pad.bottom);
        canvas.save();
        canvas.rotate(angle, c[0], c[1]);
        frame.draw(canvas);
        canvas.restore();
        canvas.drawBitmap(bitmap, matrix, paint);
        if (selected) {
            line.setColor(snapping ? 0xFF2196F3 : Color.WHITE);
            line.setStrokeWidth(3);
            canvas.save();
            canvas.rotate(angle, c[0], c[1]);
            canvas.drawRect(r, line);
            canvas.restore();
            float[] p = {0, 0, bitmap.getWidth(), bitmap.getHeight()};
            matrix.mapPoints(p);
            canvas.drawBitmap(deleteIcon, p[0] - deleteIcon.getWidth() / 2f, p[1] - deleteIcon.getHeight() / 2f, null);
            canvas.drawBitmap(zoomIcon, p[2] - zoomIcon.getWidth() / 2f, p[3] - zoomIcon.getHeight() / 2f, null);
        }
    }

    /** Grid mode: the photo clipped to its cell, with the border (BorderSettings, CollageConstants); a floating cell is always outlined. */
    public void draw(Canvas canvas, int width, int height, int saveLayerId, boolean outlined, boolean forSaving, boolean onlyPiece) {
        canvas.save();
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, matrix, paint);
        float border = Math.max(BorderSettings.borderWidth, outlined ? 3 : 0);
        if (border > 0) {
            line.setColor(CollageConstants.currentColor);
            line.setStrokeWidth(2 * border);
            canvas.drawPath(path, line);
        }
        canvas.restore();
    }

    /** Centre of the photo, in view coordinates. */
    public float[] getCenter() {
        RectF m = mapped();
        return new float[]{m.centerX(), m.centerY()};
    }

    public boolean isOnRotateHandle(float x, float y) {
        return isNear(bitmap.getWidth(), bitmap.getHeight(), x, y);
    }

    public boolean isOnDeleteHandle(float x, float y) {
        return isNear(0, 0, x, y);
    }

    private boolean isNear(float bitmapX, float bitmapY, float x, float y) {
        float[] p = {bitmapX, bitmapY};
        matrix.mapPoints(p);
        return Math.hypot(x - p[0], y - p[1]) < deleteIcon.getWidth();
    }

    /** Whether the point lies on the photo (scrapbook mode). */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    public void rotate(float degrees) {
        float[] c = getCenter();
        matrix.postRotate(degrees, c[0], c[1]);
        changed();
    }

    /** The photo's scale relative to base. */
    public float getScale() {
        float[] v = new float[9];
        matrix.getValues(v);
        return (float) Math.hypot(v[0], v[3]) / base;
    }

    public void scale(float sx, float sy) {
        float[] c = getCenter();
        scaleAt(sx, sy, c[0], c[1]);
    }

    public void scaleAt(float sx, float sy, float px, float py) {
        matrix.postScale(sx, sy, px, py);
        changed();
    }

    public void translate(float dx, float dy, boolean gridLocked) {
        locked = gridLocked;
        matrix.postTranslate(dx, dy);
        changed();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Shows another photo; in a grid it is fitted to cover the cell, in scrapbook mode refreshFrame fits it. */
    public void updateBitmap(Bitmap bitmap, boolean keep, boolean gridLocked) {
        this.bitmap = bitmap;
        locked = gridLocked;
        if (!hasBorder) {
            fit(true);
        }
    }

    /** Scrapbook mode: fits the photo inside its frame's place. */
    public void refreshFrame() {
        fit(false);
    }

    public void recycle() {
        bitmap.recycle();
    }

    /** The matrix's first values, as many as values holds (the touch code reuses its 2-value centre array here). */
    public void getValues(float[] values) {
        float[] all = new float[9];
        matrix.getValues(all);
        System.arraycopy(all, 0, values, 0, values.length);
    }
}
