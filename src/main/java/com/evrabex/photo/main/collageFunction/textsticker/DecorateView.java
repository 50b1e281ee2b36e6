/*
 * The item's matrix maps content coordinates to view coordinates; drawing concatenates it, and
 * drawContent, which subclasses can override, records the content box in bounds. The selection
 * frame and handles are drawn from that box mapped through the matrix into corners. Touch handling
 * hit-tests with the same corners and with the inverse matrix. Each gesture's mode is chosen on
 * down and drives the moves; on up the item is either deleted or handed to the touch-up listener.
 */
package com.evrabex.photo.main.collageFunction.textsticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.photo.kit.collage.canvas.text.TextData;
import collage.base.app.lib.editor.decorate.DecorateItem;
import collage.base.app.lib.editor.decorate.StickerMatrix;
import lib.photo.core.collage.edit.decorate.CollageStateHelper;

/**
 * A text on the picture. It fills its container and draws the text through the item's matrix.
 * Dragging it moves it; when selected, its delete handle (top-left corner) removes it and its zoom
 * handle (bottom-right corner) scales and rotates it about its centre. Touches outside it
 * deselect it and pass on to the views below.
 */
public class DecorateView extends View {
    public interface OnDecorateTouchUpListener {
        void onTouchUp(DecorateItem item);
    }

    /** Told when a text or sticker becomes the selected one. */
    public interface OnSelectListener {
        void onSelected(DecorateView view);
    }

    /**
     * A mode of 0 means no gesture is in progress.
     */
    private static final int DRAG = 1, ZOOM = 2, DELETE = 3;
    protected final DecorateItem data;
    /** The content's box in the item's own coordinates. */
    protected final RectF bounds = new RectF();
    private final Bitmap deleteIcon;
    private final Bitmap zoomIcon;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Four x,y pairs (top-left, top-right, bottom-right, bottom-left) in view coordinates once
     * mapCorners has run.
     */
    private final float[] corners = new float[8];
    private OnDecorateTouchUpListener touchUpListener;
    private OnSelectListener selectListener;
    private int mode;
    private float lastX;
    private float lastY;

    public DecorateView(Context context, DecorateItem data, Bitmap deleteIcon, Bitmap zoomIcon) {
        super(context);
        this.data = data;
        this.deleteIcon = deleteIcon;
        this.zoomIcon = zoomIcon;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnDecorateViewTouchUp(OnDecorateTouchUpListener listener) {
        touchUpListener = listener;
    }

    public void setTextAndStickerSelectedListner(OnSelectListener listener) {
        selectListener = listener;
    }

    public DecorateItem getData() {
        return data;
    }

    public TextData getTextData() {
        return (TextData) data;
    }

    /**
     * Copies the values into the item's own matrix; the passed matrix itself is not kept.
     */
    public void setMatrix(StickerMatrix matrix) {
        data.matrix.set(matrix);
        invalidate();
    }

    public void setViewSelected(boolean selected) {
        // Acts only on a change, so re-selecting a selected view does not notify the listener
        // again.
        if (selected != isSelected()) {
            setSelected(selected);
            if (selected && selectListener != null) {
                selectListener.onSelected(this);
            }
            invalidate();
        }
    }

    /** Draws the content in the item's own coordinates and sets {@link #bounds} to its box. */
    protected void drawContent(Canvas canvas) {
        // Measuring before drawing keeps bounds current for the frame and the touch tests.
        CollageStateHelper.measureText(getTextData(), getWidth(), bounds);
        CollageStateHelper.drawText(canvas, getTextData(), getWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(data.matrix);
        drawContent(canvas);
        canvas.restore();
        if (isSelected()) {
            mapCorners();
            for (int i = 0; i < 8; i += 2) {
                // (i + 2) % 8 wraps the last side from bottom-left back to top-left.
                canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], framePaint);
            }
            canvas.drawBitmap(deleteIcon, corners[0] - deleteIcon.getWidth() / 2f, corners[1] - deleteIcon.getHeight() / 2f, null);
            canvas.drawBitmap(zoomIcon, corners[4] - zoomIcon.getWidth() / 2f, corners[5] - zoomIcon.getHeight() / 2f, null);
        }
    }

    private void mapCorners() {
        corners[0] = corners[6] = bounds.left;
        corners[1] = corners[3] = bounds.top;
        corners[2] = corners[4] = bounds.right;
        corners[5] = corners[7] = bounds.bottom;
        data.matrix.mapPoints(corners);
    }

    private boolean onHandle(int corner, Bitmap icon, float x, float y) {
        // Hits inside a circle of half the icon width round the corner; a 48-pixel icon gives a
        // radius of 24.
        return Math.hypot(x - corners[corner], y - corners[corner + 1]) <= icon.getWidth() / 2f;
    }

    private boolean onContent(float x, float y) {
        Matrix inverse = new Matrix();
        data.matrix.invert(inverse);
        float[] point = {x, y};
        // Mapping the touch back into content coordinates lets rotated and scaled text be
        // hit-tested against its unrotated box.
        inverse.mapPoints(point);
        return bounds.contains(point[0], point[1]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The matrix may have changed since the last draw, so the corners are mapped again
                // first.
                mapCorners();
                // Handles count only on a selected view. Delete is tested before zoom, so where
                // the two overlap, delete wins.
                if (isSelected() && onHandle(0, deleteIcon, x, y)) {
                    mode = DELETE;
                } else if (isSelected() && onHandle(4, zoomIcon, x, y)) {
                    mode = ZOOM;
                } else if (onContent(x, y)) {
                    mode = DRAG;
                    setViewSelected(true);
                } else {
                    setViewSelected(false);
                    // Returning false ends this gesture for the view, so the touch reaches the
                    // views below.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Moves by the change since the previous event, which is stored below for
                    // every action including down.
                    data.matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == ZOOM) {
                    float[] c = {bounds.centerX(), bounds.centerY()};
                    // The content centre in view coordinates, used as the pivot for both scale and
                    // rotation.
                    data.matrix.mapPoints(c);
                    double before = Math.hypot(lastX - c[0], lastY - c[1]);
                    double after = Math.hypot(x - c[0], y - c[1]);
                    // Skips the step when a finger sits exactly on the centre, where the ratio
                    // would divide by zero.
                    if (before > 0 && after > 0) {
                        // The ratio of distances from the centre: a finger moving from 100 to 150
                        // pixels away scales by 1.5.
                        float scale = (float) (after / before);
                        data.matrix.postScale(scale, scale, c[0], c[1]);
                        // The angle the finger swept round the centre, converted from radians to
                        // degrees.
                        data.matrix.postRotate((float) Math.toDegrees(Math.atan2(y - c[1], x - c[0])
                                - Math.atan2(lastY - c[1], lastX - c[0])), c[0], c[1]);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (mode == DELETE) {
                    setViewSelected(false);
                    ((ViewGroup) getParent()).removeView(this);
                } else if (touchUpListener != null) {
                    touchUpListener.onTouchUp(data);
                }
                // Cleared so the next gesture starts with no mode.
                mode = 0;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
