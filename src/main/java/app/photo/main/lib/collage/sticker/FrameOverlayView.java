/*
 * Keeps a sticker's source bitmap and effect settings, and regenerates one padded effect bitmap
 * whenever the source, the colour copy or the effects change. Every effect setter funnels into
 * setTransform and then render, which rebuilds the bitmap, stores the padding offset in the shared
 * StickerData and tells the listener. Placement comes either from a given matrix or, once, from
 * the first size change. Selection changes go through setViewSelected, so the listener hears only
 * real transitions.
 */
package app.photo.main.lib.collage.sticker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;

import app.photo.kit.collage.canvas.sticker.StickerData;

/**
 * A sticker on the picture: its bitmap drawn through the sticker's matrix, moved, scaled, rotated
 * and deleted like a text. Its effects (blur, motion blur, focal zoom) are drawn into a padded copy
 * of the bitmap, {@link #getSavedStickerBitmap()}, which {@link #stickerPaint} (its alpha) draws.
 */
public class FrameOverlayView extends DecorateView {
    /** Told when the sticker's drawn bitmap changes and when the sticker is selected or deselected. */
    public interface EditModeListener {
        void onBitmapChanged(Bitmap bitmap, Matrix matrix);

        void onEditStarted(FrameOverlayView view);

        void onEditFinished(FrameOverlayView view);
    }

    /** The frame editor's names for the same events, plus its handler that adds a copy of a sticker. */
    public interface StickerViewListener extends EditModeListener {
        void onStickerAdded(Bitmap bitmap, Matrix matrix);

        void onStickerSelected(FrameOverlayView view);

        void onStickerDeselected(FrameOverlayView view);

        /**
         * Left empty so frame-editor listeners ignore bitmap changes unless they override it.
         */
        @Override
        default void onBitmapChanged(Bitmap bitmap, Matrix matrix) {
        }

        @Override
        default void onEditStarted(FrameOverlayView view) {
            onStickerSelected(view);
        }

        @Override
        default void onEditFinished(FrameOverlayView view) {
            onStickerDeselected(view);
        }
    }

    /**
     * Number of copies a smear averages; more copies give smoother streaks at a higher drawing
     * cost.
     */
    private static final int STEPS = 15;
    public Paint stickerPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final StickerData stickerData;
    private EditModeListener editModeListener;
    /** The sticker's bitmap without effects (the frame editor's eraser size follows its width). */
    public Bitmap sourceBitmap;
    /** The coloured source ({@link #setColorBitmap}) drawn instead of the source; null for none. */
    private Bitmap colorBitmap;
    /**
     * Stored for callers and reset to 0 with each new source.
     */
    private int colorIndex;
    /**
     * The padded bitmap that drawContent draws, replaced on every render.
     */
    private Bitmap drawn;
    /**
     * Stays false until a matrix is given or the first size change centres the sticker, which
     * keeps onSizeChanged from moving it again.
     */
    private boolean placed;
    private int blurRadius;
    private float motionDistance;
    private float motionAngle;
    private int focalZoomVertical;
    private int focalZoomHorizontal;

    /**
     * A null matrix places the sticker in the middle of its container, a third of its width wide.
     * The sticker's id and path name where it came from; the view does not need them.
     */
    public FrameOverlayView(Activity activity, Bitmap bitmap, Matrix matrix, Bitmap deleteIcon, Bitmap zoomIcon, int stickerId, String path) {
        // data is the StickerData passed to the base; it is kept typed here for its offset fields.
        super(activity, new StickerData(), deleteIcon, zoomIcon);
        stickerData = (StickerData) data;
        placed = matrix != null;
        if (placed) {
            // Matrix.set copies the values, so later changes to the caller's matrix do not move
            // the sticker.
            data.matrix.set(matrix);
        }
        // editModeListener is still null here, so this first render notifies no one.
        setStickerSource(bitmap);
    }

    /** The frame editor's form: the sticker's id is a string, which the view does not need either. */
    public FrameOverlayView(Activity activity, Bitmap bitmap, Matrix matrix, Bitmap deleteIcon, Bitmap zoomIcon, String itemId, String path) {
        this(activity, bitmap, matrix, deleteIcon, zoomIcon, 0, path);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (!placed) {
            placed = true;
            // On a 900 x 1200 container, a 600 x 300 sticker gets scale 300 / 600 = 0.5, so it is
            // 300 x 150 and offset to (300, 525). Bounds hold the source size, so the effect
            // padding does not affect centring.
            float scale = w / 3f / Math.max(bounds.width(), bounds.height());
            data.matrix.setScale(scale, scale);
            data.matrix.postTranslate((w - bounds.width() * scale) / 2, (h - bounds.height() * scale) / 2);
        }
    }

    public void setStickerViewEditModeListener(EditModeListener listener) {
        editModeListener = listener;
    }

    @Override
    public void setViewSelected(boolean selected) {
        // Compared before the base call, since afterwards isSelected already reports the new
        // state. Setting the same state again notifies nobody.
        boolean changed = selected != isSelected();
        super.setViewSelected(selected);
        if (changed && editModeListener != null) {
            if (selected) {
                editModeListener.onEditStarted(this);
            } else {
                editModeListener.onEditFinished(this);
            }
        }
    }

    public void setStickerSource(Bitmap bitmap) {
        sourceBitmap = bitmap;
        // The colour copy and its index belong to the old source, so they are dropped; the effect
        // settings stay and apply to the new source.
        colorBitmap = null;
        colorIndex = 0;
        bounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        render();
    }

    /** Places the sticker by the given matrix instead of in the middle of its container. */
    public void setPlacement(Matrix matrix) {
        // Marking the sticker placed stops a later first size change from recentring it.
        placed = true;
        data.matrix.set(matrix);
        invalidate();
    }

    public int getColorStickerIndex() {
        return colorIndex;
    }

    public void setColorStickerIndex(int index) {
        colorIndex = index;
    }

    /** Draws the given coloured copy of the source, with the effects, until the source changes. */
    public void setColorBitmap(Bitmap bitmap) {
        colorBitmap = bitmap;
        render();
    }

    /** Hides the selection frame without telling the listeners: the sticker is still the one edited. */
    public void deselect() {
        setSelected(false);
        invalidate();
    }

    /** Draws the sticker anew with its effects. */
    public void refresh() {
        render();
    }

    /** Sets all effects at once: motion blur distance and angle, focal zoom, blur radius. */
    public void setTransform(float motionDistance, float motionAngle, int focalZoomVertical, int focalZoomHorizontal, int blurRadius) {
        this.motionDistance = motionDistance;
        this.motionAngle = motionAngle;
        this.focalZoomVertical = focalZoomVertical;
        this.focalZoomHorizontal = focalZoomHorizontal;
        this.blurRadius = blurRadius;
        render();
    }

    public void setBitmapAlpha(int alpha) {
        // Alpha is applied when drawing, so no re-render is needed.
        stickerPaint.setAlpha(alpha);
        invalidate();
    }

    public int getBitmapAlpha() {
        return stickerPaint.getAlpha();
    }

    public int getBlurSticker() {
        return blurRadius;
    }

    public void setBlurSticker(int radius) {
        setTransform(motionDistance, motionAngle, focalZoomVertical, focalZoomHorizontal, radius);
    }

    public int getFocalZoomHorizontal() {
        return focalZoomHorizontal;
    }

    public int getFocalZoomVertical() {
        return focalZoomVertical;
    }

    /** Zoom blur out from the sticker's centre; 100 stretches the streaks to 1.5 times its size. */
    public void setFocalZoom(int vertical, int horizontal) {
        setTransform(motionDistance, motionAngle, vertical, horizontal, blurRadius);
    }

    public float getMotionBlurDistance() {
        return motionDistance;
    }

    public float getMotionBlurAngle() {
        return motionAngle;
    }

    /** Streaks the sticker both ways along the angle (1 = 36 degrees) by distance × 2% of its size. */
    public void setMotionBlur(float distance, float angle) {
        setTransform(distance, angle, focalZoomVertical, focalZoomHorizontal, blurRadius);
    }

    public StickerData getStickerData() {
        return stickerData;
    }

    public Bitmap getSavedStickerBitmap() {
        return drawn;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        canvas.drawBitmap(drawn, stickerData.left, stickerData.top, stickerPaint);
    }

    /** Draws the source with the effects into {@link #drawn}, padded so that nothing is cut off. */
    private void render() {
        Bitmap source = colorBitmap != null ? colorBitmap : sourceBitmap;
        int w = source.getWidth();
        int h = source.getHeight();
        // Take a 200 x 100 source with blur 4, motion distance 5 and both zooms at 100. Then
        // distance = 5 x 200 / 50 = 20 px, zoom = 0.5, and pad = 12 + 20 + max(100, 50) / 2 = 82,
        // giving a 364 x 264 bitmap.
        float distance = motionDistance * Math.max(w, h) / 50f;
        double angle = Math.toRadians(motionAngle * 36);
        float zoomX = focalZoomHorizontal / 200f;
        float zoomY = focalZoomVertical / 200f;
        // Three box passes each spread by the radius, motion reaches the distance either way, and
        // scaling by 1 + zoom about the centre grows each half-side by size x zoom / 2.
        int pad = (int) Math.ceil(blurRadius * 3 + distance + Math.max(w * zoomX, h * zoomY) / 2);
        Bitmap bitmap = Bitmap.createBitmap(w + 2 * pad, h + 2 * pad, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawBitmap(source, pad, pad, null);
        // The order is blur, then motion, then zoom. Each smear recycles its input and returns a
        // new bitmap, which is why bitmap is reassigned.
        if (blurRadius > 0) {
            blur(bitmap, blurRadius);
        }
        if (distance > 0) {
            bitmap = smear(bitmap, (float) (distance * Math.cos(angle)), (float) (distance * Math.sin(angle)), 0, 0);
        }
        if (zoomX > 0 || zoomY > 0) {
            bitmap = smear(bitmap, 0, 0, zoomX, zoomY);
        }
        drawn = bitmap;
        // Negative offsets put the unpadded source back at the sticker's origin, so bounds and the
        // matrix still describe the source.
        stickerData.left = -pad;
        stickerData.top = -pad;
        if (editModeListener != null) {
            // The listener gets the live matrix, not a copy.
            editModeListener.onBitmapChanged(drawn, data.matrix);
        }
        invalidate();
    }

    /**
     * The average of STEPS copies of the bitmap, shifted from -(dx, dy) to (dx, dy) and scaled about
     * the centre from 1 to (1 + zoomX, 1 + zoomY).
     */
    private static Bitmap smear(Bitmap in, float dx, float dy, float zoomX, float zoomY) {
        Bitmap out = Bitmap.createBitmap(in.getWidth(), in.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        // 255 / 15 is exactly 17, and 15 copies of 17 add up to 255, so an area that every copy
        // covers keeps full opacity under additive blending.
        paint.setAlpha(255 / STEPS);
        Matrix m = new Matrix();
        for (int i = 0; i < STEPS; i++) {
            // f runs from 0 to 1, so the shift goes from -(dx, dy) to (dx, dy) and the scale from
            // 1 to 1 + zoom. At i = 7, f = 0.5 gives no shift and half the zoom.
            float f = i / (STEPS - 1f);
            m.setScale(1 + f * zoomX, 1 + f * zoomY, in.getWidth() / 2f, in.getHeight() / 2f);
            m.postTranslate((2 * f - 1) * dx, (2 * f - 1) * dy);
            canvas.drawBitmap(in, m, paint);
        }
        // The input is recycled, so callers must not touch it after this call.
        in.recycle();
        return out;
    }

    /** Three box blurs of the given radius (close to a gaussian), on premultiplied channels. */
    private static void blur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[][] channels = new int[4][w * h];
        for (int i = 0; i < pixels.length; i++) {
            // Channel 0 is alpha, then red, green and blue from shifts 16, 8 and 0. Colours are
            // premultiplied, so transparent pixels add no colour when blurred.
            int a = pixels[i] >>> 24;
            channels[0][i] = a;
            for (int c = 1; c < 4; c++) {
                channels[c][i] = (pixels[i] >> (24 - 8 * c) & 255) * a / 255;
            }
        }
        for (int[] channel : channels) {
            for (int pass = 0; pass < 3; pass++) {
                boxBlur(channel, w, h, radius, 1);
                boxBlur(channel, w, h, radius, w);
            }
        }
        for (int i = 0; i < pixels.length; i++) {
            int a = channels[0][i];
            // Un-premultiplies the channels: a pixel with alpha 128 and premultiplied red 128 gets
            // red 255. Fully transparent pixels become 0, and min clamps any rounding overshoot.
            pixels[i] = a == 0 ? 0 : a << 24 | Math.min(255, channels[1][i] * 255 / a) << 16
                    | Math.min(255, channels[2][i] * 255 / a) << 8 | Math.min(255, channels[3][i] * 255 / a);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /** One box blur along rows (step 1) or columns (step w); outside the bitmap counts as 0. */
    private static void boxBlur(int[] values, int w, int h, int radius, int step) {
        int length = step == 1 ? w : h;
        // sums[0] is never written, so it stays 0 for every line; sums[i] holds the total of the
        // first i values.
        long[] sums = new long[length + 1];
        for (int line = 0; line < (step == 1 ? h : w); line++) {
            int start = step == 1 ? line * w : line;
            for (int i = 0; i < length; i++) {
                // The whole line is summed before any value is overwritten, so the in-place update
                // below reads only original values.
                sums[i + 1] = sums[i] + values[start + i * step];
            }
            for (int i = 0; i < length; i++) {
                values[start + i * step] = (int) ((sums[Math.min(length, i + radius + 1)] - sums[Math.max(0, i - radius)]) / (2 * radius + 1));
            }
        }
    }
}
