/*
 * Keeps two bitmaps: original, the sticker's bitmap, which is never drawn into, and erased, which
 * takes every stroke. Each stroke is a Path in sticker-bitmap pixels with its own Paint. strokes
 * and strokePaints, and undone and undonePaints for redo, are parallel lists kept at equal length.
 * Undo and redo move the last entry between the pairs and rebuild erased from original by
 * replaying all strokes, while a stroke in progress is redrawn over a snapshot taken on
 * ACTION_DOWN. The listener is called on every change of what can be undone or redone, and the
 * first touch already calls it, so it must be set before any stroke.
 */
package frames.core.lib.ui.collage.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import app.photo.main.lib.collage.sticker.FrameOverlayView;

/**
 * Erases a sticker's bitmap where the finger goes. It lies over the sticker's container, draws a
 * copy of the sticker's source bitmap through the sticker's matrix, and rubs it out along each
 * stroke with a round brush: size s is s × 1.5 dp across on screen, hardness 100 a hard edge and
 * lower ones a softer edge. Each stroke can be undone and redone.
 */
public class EraserTool extends View {
    /**
     * Told each time undo or redo becomes possible or impossible.
     */
    public interface EraserUndoListener {
        void onUndoDisabled();

        void onRedoEnabled();

        void onRedoDisabled();

        void onUndoEnabled();
    }

    /** The frame editor's names for the same four events. */
    public interface UndoRedoListener extends EraserUndoListener {
        void onUndoAvailable();

        void onUndoUnavailable();

        void onRedoAvailable();

        void onRedoUnavailable();

        /**
         * Each default forwards the old event to its matching new name, so an implementer only
         * writes the four Available/Unavailable methods.
         */
        @Override
        default void onUndoDisabled() {
            onUndoUnavailable();
        }

        @Override
        default void onRedoEnabled() {
            onRedoAvailable();
        }

        @Override
        default void onRedoDisabled() {
            onRedoUnavailable();
        }

        @Override
        default void onUndoEnabled() {
            onUndoAvailable();
        }
    }

    /** Modes of {@link #setMode}: strokes erase, strokes bring the sticker's pixels back, or the view is zoomed. */
    private static final int ERASE = 2, RESTORE = 3, ZOOM = 4;

    private final FrameOverlayView sticker;
    /**
     * Undo and redo rebuild from this bitmap, and RESTORE strokes paint its pixels back.
     */
    private final Bitmap original;
    private int bitmapAlpha;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint copyPaint = new Paint();
    /**
     * Index-aligned with strokes: stroke i is always drawn with paint i.
     */
    private final ArrayList<Paint> strokePaints = new ArrayList<>();
    private final ArrayList<Path> strokes = new ArrayList<>();
    /**
     * The redo stack, emptied whenever a new stroke starts.
     */
    private final ArrayList<Path> undone = new ArrayList<>();
    private final ArrayList<Paint> undonePaints = new ArrayList<>();
    /**
     * Reused on each touch to map view coordinates into sticker-bitmap pixels.
     */
    private final Matrix inverse = new Matrix();
    private Bitmap erased;
    private Canvas erasedCanvas;
    private Path path;
    /** The erased bitmap as it was before the stroke in progress. */
    private Bitmap beforeStroke;
    private EraserUndoListener listener;
    private int size = 30;
    private int hardness = 100;
    private int mode = ERASE;
    private float lastSpan;
    private float lastX;
    private float lastY;

    /** Takes the sticker's bitmap and its alpha (the screen hides the sticker while erasing). */
    public EraserTool(Context context, FrameOverlayView sticker) {
        super(context);
        this.sticker = sticker;
        this.original = sticker.sourceBitmap;
        this.bitmapAlpha = sticker.getBitmapAlpha();
        bitmapPaint.setAlpha(bitmapAlpha);
        // SRC makes the snapshot replace erased's pixels outright, transparent ones included,
        // instead of blending over what the current stroke already removed.
        copyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        // Builds erased before onDraw can run, since onDraw draws it.
        redraw();
    }

    public void setUndoRedoStageChangeListener(EraserUndoListener listener) {
        this.listener = listener;
    }

    /** The sticker's bitmap with the strokes so far erased from it. */
    public Bitmap getSourceBitmap() {
        return erased;
    }

    /** Shows the sticker at this alpha; the sticker itself is hidden while it is being erased. */
    public void setBitmapAlpha(int alpha) {
        bitmapAlpha = alpha;
        bitmapPaint.setAlpha(alpha);
        sticker.setBitmapAlpha(0);
        invalidate();
    }

    /**
     * The photo's matrix and view: the eraser needs neither, as it follows the sticker's own
     * matrix and lies over the photo.
     */
    public void setPipMatrix(Matrix matrix) {
    }

    public void setPipView(View view) {
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Keeps the strokes made so far and forgets their undo and redo history. */
    public void applyChanges() {
        // Both stacks are emptied in their pairs, so the parallel lists stay aligned. The listener
        // then hears that neither undo nor redo is possible.
        strokes.clear();
        strokePaints.clear();
        undone.clear();
        undonePaints.clear();
        listener.onUndoDisabled();
        listener.onRedoDisabled();
    }

    public int getBitmapAlpha() {
        return bitmapAlpha;
    }

    public int getSizeEraser() {
        return size;
    }

    public void setSizeEraser(int size) {
        this.size = size;
    }

    public int getHardness() {
        return hardness;
    }

    public void setHardnessEraser(int hardness) {
        this.hardness = hardness;
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            // The path and its paint move together to the redo stack, so the indices stay aligned.
            undone.add(strokes.remove(strokes.size() - 1));
            undonePaints.add(strokePaints.remove(strokePaints.size() - 1));
            // An erase cannot be reversed in place, so the bitmap is rebuilt from original with
            // the remaining strokes.
            redraw();
            // Undo is turned off only when the last stroke is gone, while redo is always possible
            // right after an undo.
            if (strokes.isEmpty()) {
                listener.onUndoDisabled();
            }
            listener.onRedoEnabled();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            // The same paired move in reverse, back onto the done lists.
            strokes.add(undone.remove(undone.size() - 1));
            strokePaints.add(undonePaints.remove(undonePaints.size() - 1));
            redraw();
            if (undone.isEmpty()) {
                listener.onRedoDisabled();
            }
            listener.onUndoEnabled();
        }
    }

    /** Starts again from the sticker's bitmap and erases every stroke still done. */
    private void redraw() {
        erased = original.copy(Bitmap.Config.ARGB_8888, true);
        erasedCanvas = new Canvas(erased);
        for (int i = 0; i < strokes.size(); i++) {
            // Strokes replay in the order they were made, because a RESTORE stroke after an erase
            // brings pixels back, and the reverse order would not.
            erasedCanvas.drawPath(strokes.get(i), strokePaints.get(i));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This uses the same transform as the sticker, so the erased copy sits exactly where the
        // sticker would be drawn.
        canvas.drawBitmap(erased, sticker.getStickerData().getTransform(), bitmapPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Zoom mode moves or scales this view and records no stroke.
        if (mode == ZOOM) {
            return zoom(event);
        }
        Matrix matrix = sticker.getStickerData().getTransform();
        // The touch goes through the inverse of the sticker's matrix, so paths are stored in
        // bitmap pixels and replay the same whatever the view does later.
        matrix.invert(inverse);
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The on-screen width is divided by the matrix's scale to get bitmap pixels. Size
                // 30 at density 2 is 90 screen px, and with the sticker scaled 3x the path is 30
                // bitmap px wide.
                float width = size * 1.5f * getResources().getDisplayMetrics().density / matrix.mapRadius(1);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeWidth(width);
                // DST_OUT removes the stroke's coverage from erased. The shader and the path share
                // bitmap coordinates, so with SRC each RESTORE point paints back original's pixel
                // from the same place.
                paint.setXfermode(new PorterDuffXfermode(mode == RESTORE ? PorterDuff.Mode.SRC : PorterDuff.Mode.DST_OUT));
                if (mode == RESTORE) {
                    paint.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                }
                if (hardness < 100) {
                    // The blur grows as hardness falls, so width 30 and hardness 40 give a radius
                    // of 15 × 0.6 = 9.
                    paint.setMaskFilter(new BlurMaskFilter(width / 2 * (100 - hardness) / 100f, BlurMaskFilter.Blur.NORMAL));
                }
                path = new Path();
                path.moveTo(p[0], p[1]);
                // A zero-length segment with round caps makes a tap alone leave a round dot.
                path.lineTo(p[0], p[1]);
                strokes.add(path);
                strokePaints.add(paint);
                // A new stroke ends the redo history.
                undone.clear();
                undonePaints.clear();
                listener.onUndoEnabled();
                listener.onRedoDisabled();
                // Each later MOVE redraws the whole path over this snapshot instead of adding
                // segments, so overlapping parts of a soft stroke do not build up.
                beforeStroke = erased.copy(Bitmap.Config.ARGB_8888, false);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(p[0], p[1]);
                break;
            // UP, CANCEL and other actions draw nothing, because the stroke is already complete in
            // erased.
            default:
                return true;
        }
        erasedCanvas.drawBitmap(beforeStroke, 0, 0, copyPaint);
        erasedCanvas.drawPath(path, strokePaints.get(strokePaints.size() - 1));
        invalidate();
        return true;
    }

    /** One finger moves the view, two fingers scale it; strokes made afterwards follow. */
    private boolean zoom(MotionEvent event) {
        // Event points are in the view's unscaled coordinates. Multiplying by the scale gives the
        // on-screen distance between the first two fingers, which the view's own rescaling does
        // not change. It is 0 with one finger.
        float span = event.getPointerCount() < 2 ? 0
                : (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) * getScaleX();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Scales only when this event and the last one both had two fingers, so a span of 300
            // after 200 multiplies the scale by 1.5.
            if (span > 0 && lastSpan > 0) {
                setScaleX(getScaleX() * span / lastSpan);
                // Y copies X, so the scale stays uniform.
                setScaleY(getScaleX());
            } else if (span == 0 && lastSpan == 0) {
                // Pans only when this event and the last one both had one finger, so adding or
                // lifting a finger moves nothing. Raw screen coordinates are used because local
                // ones shift as the view is translated.
                setTranslationX(getTranslationX() + event.getRawX() - lastX);
                setTranslationY(getTranslationY() + event.getRawY() - lastY);
            }
        }
        // Stored on every event, DOWN included, so the first MOVE compares against where the touch
        // started.
        lastSpan = span;
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
