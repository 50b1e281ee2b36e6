/*
 * Lets the user skew a sticker by dragging its corners. The corners array holds the four corners
 * in bitmap coordinates, and skewMatrix maps the untouched outline in original onto them. onDraw
 * sets viewMatrix to scale and centre the picture. onTouchEvent uses the matrix from the last draw
 * to pick the nearest handle and to map the finger back to bitmap coordinates. getSourceBitmap
 * renders the skewed picture into a new bitmap just large enough to hold it.
 */
package photo.editor.core.lib.graphics.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import app.photo.main.lib.collage.sticker.FrameOverlayView;

/**
 * The sticker skew editor: shows the sticker bitmap in the middle of the view with a handle on each
 * corner. Dragging a corner skews the picture; getSourceBitmap() gives the skewed bitmap.
 */
public class FrameImageView extends View {
    public final Bitmap bitmap;
    public final float[] original;
    public float[] corners;
    public final Matrix viewMatrix = new Matrix();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Index 0..3 of the corner being dragged, or -1 when none is.
     */
    public int dragged = -1;

    public FrameImageView(Context context, FrameOverlayView sticker, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        // Corner pairs run x, y in the order top-left, top-right, bottom-right, bottom-left, so
        // original[4] and original[5] are the width and height.
        original = new float[]{0, 0, w, 0, w, h, 0, h};
        reset();
    }

    /** Puts the corners back where they started. */
    public void reset() {
        corners = original.clone();
        invalidate();
    }

    public Matrix skewMatrix() {
        Matrix matrix = new Matrix();
        // Four point pairs give a perspective mapping, so each corner can move on its own.
        matrix.setPolyToPoly(original, 0, corners, 0, 4);
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws at 60% of the fitting scale. A 500×500 sticker in a 1000×800 view scales by 0.96
        // and is offset by 260 and 160.
        float scale = 0.6f * Math.min(getWidth() / original[4], getHeight() / original[5]);
        viewMatrix.setScale(scale, scale);
        viewMatrix.postTranslate((getWidth() - original[4] * scale) / 2, (getHeight() - original[5] * scale) / 2);
        Matrix matrix = skewMatrix();
        matrix.postConcat(viewMatrix);
        canvas.drawBitmap(bitmap, matrix, paint);
        float[] handles = corners.clone();
        // corners already hold the skewed positions, so only viewMatrix is applied to the handles.
        viewMatrix.mapPoints(handles);
        paint.setColor(Color.WHITE);
        for (int i = 0; i < 8; i += 2) {
            canvas.drawCircle(handles[i], handles[i + 1], 12 * getResources().getDisplayMetrics().density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] point = {event.getX(), event.getY()};
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float[] handles = corners.clone();
            viewMatrix.mapPoints(handles);
            // Only a handle within 48 dp of the touch can be grabbed, and the nearest one wins.
            float best = 48 * getResources().getDisplayMetrics().density;
            for (int i = 0; i < 4; i++) {
                float distance = (float) Math.hypot(handles[2 * i] - point[0], handles[2 * i + 1] - point[1]);
                if (distance < best) {
                    best = distance;
                    dragged = i;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && dragged >= 0) {
            Matrix inverse = new Matrix();
            // Undoing the view scale and offset stores the finger position in bitmap coordinates,
            // the space skewMatrix works in.
            viewMatrix.invert(inverse);
            inverse.mapPoints(point);
            corners[2 * dragged] = point[0];
            corners[2 * dragged + 1] = point[1];
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            dragged = -1;
        }
        // Returning true keeps the move and up events coming.
        return true;
    }

    /** The sticker bitmap as skewed, cut to the skewed shape's bounds. */
    public Bitmap getSourceBitmap() {
        Matrix matrix = skewMatrix();
        RectF bounds = new RectF(0, 0, original[4], original[5]);
        matrix.mapRect(bounds);
        // The size rounds up and is at least 1×1. Bounds from (-20, 10) to (480, 510) give
        // 500×500, and the shift by (20, -10) moves the shape's top-left to the origin; pixels
        // outside it stay transparent.
        Bitmap result = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(bounds.width())),
                Math.max(1, (int) Math.ceil(bounds.height())), Bitmap.Config.ARGB_8888);
        matrix.postTranslate(-bounds.left, -bounds.top);
        new Canvas(result).drawBitmap(bitmap, matrix, paint);
        return result;
    }
}
