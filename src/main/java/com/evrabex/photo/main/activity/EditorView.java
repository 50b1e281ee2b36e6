/*
 * Every layout and every draw recompute drawMatrix from the straighten transform and the
 * activity's current editedBitmap. turn rotates or mirrors the photo and moves it back to the
 * origin, and fit scales the result into the view while keeping its aspect. imageRect, scale and
 * the image size all follow from these two steps. Rendering reuses the same turn at full
 * resolution and inverts fit to map the screen-space layers onto the photo.
 */
package com.evrabex.photo.main.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The frame editor's canvas. It draws the activity's current photo (editedBitmap) fitted into the
 * view and centred, turned and mirrored by the straighten buttons, with the frame overlay on top.
 */
public class EditorView extends View {
    /** Draws the photo; its alpha comes from the background seek bar. */
    public Paint backgroundPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /** Draws the frame overlay; its alpha comes from the foreground seek bar. */
    public Paint foregroundPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /** Size of the photo as shown on screen. */
    public int imageWidth;
    public int imageHeight;

    /**
     * The context must be a FrameEditorActivity; any other context makes this cast fail.
     */
    private final FrameEditorActivity activity;
    // The turns and mirrorings chosen with straighten, and the copy saveTransform keeps
    private final Matrix transform = new Matrix();
    private final Matrix savedTransform = new Matrix();
    // Photo to screen, and where the photo lies on screen
    private final Matrix drawMatrix = new Matrix();
    /**
     * Also the rectangle the overlay is stretched into, and the source of the offsets.
     */
    final RectF imageRect = new RectF();
    private float scale = 1;
    /**
     * The last result of renderToBitmap, which setPhotoBitmap compares by identity.
     */
    private Bitmap rendered;

    public EditorView(Context context) {
        super(context);
        activity = (FrameEditorActivity) context;
    }

    /** Screen pixels per pixel of the photo. */
    public static float getImageScale(EditorView view) {
        return view.scale;
    }

    public float getOffsetX() {
        return imageRect.left;
    }

    public float getOffsetY() {
        return imageRect.top;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Takes all the room it is given; the photo is fitted inside it.
        setMeasuredDimension(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec));
    }

    // Sets m to turn the photo as chosen, moved back to the origin, and returns the turned bounds.
    private RectF turn(Bitmap photo, Matrix m) {
        RectF bounds = new RectF(0, 0, photo.getWidth(), photo.getHeight());
        m.set(transform);
        m.mapRect(bounds);
        // Turns about the origin push the box into negative space. A 400x300 photo turned 90
        // degrees spans x from -300 to 0 and y from 0 to 400, and this shift brings it to 0..300
        // by 0..400.
        m.postTranslate(-bounds.left, -bounds.top);
        bounds.offsetTo(0, 0);
        return bounds;
    }

    // Fits the turned bounds into the view, centred.
    private Matrix fit(RectF bounds) {
        Matrix m = new Matrix();
        // Example: 300x400 bounds in a 1080x1600 view scale by min(3.6, 4) = 3.6 to 1080x1440,
        // centred with 80 pixels above and below.
        m.setRectToRect(bounds, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        return m;
    }

    private void layoutImage() {
        RectF bounds = turn(activity.editedBitmap, drawMatrix);
        Matrix fit = fit(bounds);
        // Post-concat applies the fit after the turn, which matches how the bounds were measured.
        drawMatrix.postConcat(fit);
        fit.mapRect(imageRect, bounds);
        scale = imageRect.width() / bounds.width();
        imageWidth = Math.round(imageRect.width());
        imageHeight = Math.round(imageRect.height());
    }

    /** Lays the current photo out again, for instance after it changed size, and redraws. */
    public void refresh() {
        layoutImage();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The activity replaces editedBitmap directly, so the layout follows it on every draw.
        layoutImage();
        canvas.drawBitmap(activity.editedBitmap, drawMatrix, backgroundPaint);
        if (activity.overlayBitmap != null) {
            // The overlay is stretched to the photo's on-screen rectangle, whatever its own
            // aspect.
            canvas.drawBitmap(activity.overlayBitmap, null, imageRect, foregroundPaint);
        }
    }

    /**
     * 0 puts the photo back upright and unmirrored, 2 turns it right, 3 left, 4 mirrors it left to
     * right, 5 top to bottom.
     */
    public void straighten(int mode) {
        if (mode == 0) {
            transform.reset();
        } else if (mode == 2) {
            // Turns add to the current transform, so pressing 2 twice gives 180 degrees. Mirrors
            // likewise act on the already turned photo.
            transform.postRotate(90);
        } else if (mode == 3) {
            transform.postRotate(-90);
        } else if (mode == 4) {
            transform.postScale(-1, 1);
        } else if (mode == 5) {
            transform.postScale(1, -1);
        }
        refresh();
    }

    /** Keeps the current turn, for resetMatrix to go back to. */
    public void saveTransform() {
        savedTransform.set(transform);
    }

    /** Goes back to the turn kept by saveTransform (upright if none was kept). */
    public void resetMatrix() {
        transform.set(savedTransform);
        refresh();
    }

    /** The canvas keeps no selection of its own, so there is nothing to clear. */
    public void clearSelection() {
    }

    /** Keeps the part of the photo between the given edges, in the photo's own pixels. */
    public void cropBitmap(int left, int top, int right, int bottom) {
        // The edges are in editedBitmap pixels before the turn, and the width and height come from
        // their differences.
        setPhotoBitmap(Bitmap.createBitmap(activity.editedBitmap, left, top, right - left, bottom - top));
    }

    /**
     * The turned photo with the sticker layer drawn on it, at the photo's own resolution. The frame
     * overlay stays a layer of its own and is left out. Runs off the UI thread.
     */
    public Bitmap renderToBitmap() {
        // Remembered so that setPhotoBitmap can tell this bitmap apart from others.
        rendered = render(activity.stickerContainer);
        return rendered;
    }

    /**
     * What Save writes: the turned photo with all that the canvas shows over it (the overlay, the
     * watermark, the stickers and texts), at the photo's own resolution. Runs off the UI thread.
     */
    public Bitmap renderForSave() {
        return render(activity.overlayHelper, activity.watermarkView, activity.stickerContainer);
    }

    private Bitmap render(View... layers) {
        Bitmap photo = activity.editedBitmap;
        Matrix m = new Matrix();
        RectF bounds = turn(photo, m);
        // The full-resolution size of the turned photo, for example 300x400 for a 400x300 photo
        // turned 90 degrees.
        Bitmap result = Bitmap.createBitmap(Math.round(bounds.width()), Math.round(bounds.height()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Drawn with backgroundPaint, so the seek bar's alpha also applies to the rendered photo.
        canvas.drawBitmap(photo, m, backgroundPaint);
        // The layers lie in screen space: map this view's pixels back onto the photo.
        Matrix toPhoto = new Matrix();
        // The inverse of fit: with scale 3.6 and 80 pixels above, screen point (360, 440) maps to
        // photo point (100, 100).
        fit(bounds).invert(toPhoto);
        canvas.concat(toPhoto);
        int[] here = new int[2];
        int[] there = new int[2];
        getLocationInWindow(here);
        for (View layer : layers) {
            if (layer != null) {
                layer.getLocationInWindow(there);
                canvas.save();
                // Offsets each layer by its window position relative to this view, so layers
                // placed elsewhere still line up with the photo.
                canvas.translate(there[0] - here[0], there[1] - here[1]);
                layer.draw(canvas);
                canvas.restore();
            }
        }
        return result;
    }

    /**
     * Makes the bitmap the photo (editedBitmap and frameBitmap). A bitmap made by renderToBitmap
     * already holds the turn, so the view then stops turning the photo.
     */
    public void setPhotoBitmap(Bitmap bitmap) {
        // Only the exact bitmap from renderToBitmap resets the turn; crops and any other bitmaps
        // are still turned by the view.
        if (bitmap == rendered) {
            transform.reset();
            // Cleared as well so that a later resetMatrix cannot bring back a turn the pixels
            // already contain.
            savedTransform.reset();
        }
        activity.setPreviewBitmaps(bitmap);
        refresh();
    }
}
