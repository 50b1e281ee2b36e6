/*
 * Draws a frame overlay over the editor's photo. setOverlay turns a Bitmap, a drawable id or an
 * asset path into the view's image, or clears it. onDraw stretches that image over photoRect when
 * one is set, and otherwise leaves it to ImageView's FIT_XY drawing across the whole view.
 */
package photo.editor.core.feature.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import java.io.IOException;
import java.io.InputStream;

/**
 * The frame overlay tool: an overlay image stretched over the photo, from a FrameItem's source
 * (a Bitmap, a drawable id or an asset path).
 */
public class FrameOverlayView extends ImageView {
    /** Where the photo lies in this view; the overlay is stretched over it (over the whole view while null). */
    public RectF photoRect;

    public FrameOverlayView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    /** Shows the overlay from source, or removes it when show is false. */
    public void setOverlay(boolean show, Object source) {
        Bitmap overlay = null;
        // show false, null or any other source type leaves overlay null, which clears the image.
        if (show && source instanceof Bitmap) {
            overlay = (Bitmap) source;
        } else if (show && source instanceof Integer) {
            overlay = BitmapFactory.decodeResource(getResources(), (Integer) source);
        } else if (show && source instanceof String) {
            try (InputStream in = getContext().getAssets().open((String) source)) {
                overlay = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                // A missing asset is logged and the overlay cleared.
                e.printStackTrace();
            }
        }
        setImageBitmap(overlay);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable overlay = getDrawable();
        if (photoRect == null || overlay == null) {
            super.onDraw(canvas);
            return;
        }
        // Bounds round to whole pixels, so photoRect (10.4, 20.6, 300.5, 400) draws at (10, 21,
        // 301, 400). This path skips padding and the image matrix.
        overlay.setBounds(Math.round(photoRect.left), Math.round(photoRect.top), Math.round(photoRect.right),
                Math.round(photoRect.bottom));
        overlay.draw(canvas);
    }

    public void refresh() {
        // Needed after changing photoRect, which doesn't redraw by itself.
        invalidate();
    }

    /** alpha: 0 (clear) .. 255 (opaque). */
    public void setOverlayAlpha(int alpha) {
        setImageAlpha(alpha);
    }
}
