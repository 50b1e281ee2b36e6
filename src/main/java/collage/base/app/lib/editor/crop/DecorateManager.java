/*
 * Hosts a crop editor built in code: a CropView that fits the bitmap and tracks a rectangle in
 * view coordinates, above a Cancel and an OK button. The bitmap may be set before or after the
 * view exists, since setBitmap stores it and onCreateView passes it on. OK converts the rectangle
 * to bitmap pixels, rounds it and hands it to the callback. Cancel and hide only report cancelling
 * and leave removal of the fragment to the callback, so the callback must be set before either
 * button is pressed.
 */
package collage.base.app.lib.editor.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

/**
 * The crop screen: shows the bitmap with a crop rectangle that can be moved by dragging inside it
 * and resized by dragging its corners. Apply hands the rectangle, in the bitmap's pixels, to the
 * callback; Cancel (and {@link #hide()}) leaves without cropping.
 */
public class DecorateManager extends Fragment {
    public interface CropCallback {
        void onCropCancel();

        void onCropApplied(int left, int top, int right, int bottom);
    }

    /** The frame editor's names for the same two events. */
    public interface DecorateListener extends CropCallback {
        void onCancel();

        void onApply(int left, int top, int right, int bottom);

        /**
         * Lets a listener written with the frame editor's names receive the crop callbacks
         * unchanged.
         */
        @Override
        default void onCropCancel() {
            onCancel();
        }

        @Override
        default void onCropApplied(int left, int top, int right, int bottom) {
            onApply(left, top, right, bottom);
        }
    }

    private CropCallback callback;
    private Bitmap bitmap;
    private CropView cropView;

    public void setCropCallback(CropCallback callback) {
        this.callback = callback;
    }

    /**
     * A DecorateListener is a CropCallback, so it is stored as the one callback.
     */
    public void setListener(DecorateListener listener) {
        setCropCallback(listener);
    }

    public void setSourceBitmap(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    public void close() {
        hide();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Before the view exists, or after it is destroyed, the bitmap is only stored.
        if (cropView != null) {
            cropView.setBitmap(bitmap);
        }
    }

    public void hide() {
        callback.onCropCancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        // Clickable, so touches on the black background are consumed rather than reaching views
        // underneath.
        root.setClickable(true);
        cropView = new CropView(context);
        cropView.setBitmap(bitmap);
        // Height 0 with weight 1 gives the crop view all the height the buttons leave.
        root.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> hide());
        Button apply = new Button(context);
        apply.setText(android.R.string.ok);
        apply.setOnClickListener(v -> {
            RectF crop = cropView.getCrop();
            callback.onCropApplied(Math.round(crop.left), Math.round(crop.top), Math.round(crop.right), Math.round(crop.bottom));
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(apply, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that setBitmap, called after the view is gone, does not reach a detached
        // view.
        cropView = null;
    }

    /** The bitmap fitted into the view, with the crop rectangle over it. */
    private static class CropView extends View {
        /**
         * The value of grabbed for moving the whole rectangle; corners use 0 to 3, and -1 means
         * nothing is grabbed.
         */
        private static final int MOVE = 4;
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint shade = new Paint();
        private final Paint frame = new Paint();
        /** Where the bitmap is shown, and the crop rectangle, in view coordinates. */
        private final RectF image = new RectF();
        private final RectF crop = new RectF();
        /**
         * 24 dp serves as the corner hit radius, the smallest width and height a corner drag
         * allows, and eight times the frame's stroke width.
         */
        private final float touchSize;
        private Bitmap bitmap;
        private int grabbed = -1;
        private float lastX;
        private float lastY;

        CropView(Context context) {
            super(context);
            touchSize = 24 * context.getResources().getDisplayMetrics().density;
            shade.setColor(0xAA000000);
            frame.setStyle(Paint.Style.STROKE);
            frame.setColor(Color.WHITE);
            frame.setStrokeWidth(touchSize / 8);
        }

        void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            fit();
            invalidate();
        }

        /** The crop rectangle in the bitmap's pixels. */
        RectF getCrop() {
            // fit keeps the aspect ratio, so the width ratio serves both axes. A 4000-pixel-wide
            // bitmap shown 1000 wide gives scale 4, and a crop side 100 view pixels in from the
            // image edge lands at 400.
            float scale = bitmap.getWidth() / image.width();
            RectF rect = new RectF(crop);
            rect.offset(-image.left, -image.top);
            return new RectF(rect.left * scale, rect.top * scale, rect.right * scale, rect.bottom * scale);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            fit();
        }

        /** Fits the bitmap into the view and starts the crop a tenth in from each side. */
        private void fit() {
            // Waits for both a bitmap and a laid-out view. Every later size or bitmap change
            // resets the crop.
            if (bitmap != null && getWidth() > 0) {
                // A 4000 x 3000 bitmap in a 1080 x 1500 view takes scale min(0.27, 0.5) = 0.27,
                // giving 1080 x 810 placed 345 down. The crop then starts 108 and 81 in from the
                // sides.
                float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
                image.set(0, 0, bitmap.getWidth() * scale, bitmap.getHeight() * scale);
                image.offset((getWidth() - image.width()) / 2, (getHeight() - image.height()) / 2);
                crop.set(image);
                crop.inset(image.width() / 10, image.height() / 10);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, image, bitmapPaint);
                // The top and bottom bands span the full image width and the side bands only the
                // crop's height, so no area is shaded twice.
                canvas.drawRect(image.left, image.top, image.right, crop.top, shade);
                canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, shade);
                canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, shade);
                canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, shade);
                canvas.drawRect(crop, frame);
            }
        }

        /** Corners are 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left. */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Corners are tested after the inside test, using a radius of touchSize, so a
                // corner grab wins over moving and can start just outside the rectangle. When
                // corners overlap, the later one wins.
                grabbed = crop.contains(x, y) ? MOVE : -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(x - (i == 0 || i == 3 ? crop.left : crop.right), y - (i < 2 ? crop.top : crop.bottom)) <= touchSize) {
                        grabbed = i;
                    }
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                if (grabbed == MOVE) {
                    // Each step is clamped to the room left on that side, so the rectangle stops
                    // at the image edge without changing size.
                    crop.offset(clamp(x - lastX, image.left - crop.left, image.right - crop.right),
                            clamp(y - lastY, image.top - crop.top, image.bottom - crop.bottom));
                } else if (grabbed >= 0) {
                    if (grabbed == 0 || grabbed == 3) {
                        // Each dragged side stays inside the image and at least touchSize from the
                        // opposite side.
                        crop.left = clamp(x, image.left, crop.right - touchSize);
                    } else {
                        crop.right = clamp(x, crop.left + touchSize, image.right);
                    }
                    if (grabbed < 2) {
                        crop.top = clamp(y, image.top, crop.bottom - touchSize);
                    } else {
                        crop.bottom = clamp(y, crop.top + touchSize, image.bottom);
                    }
                }
                invalidate();
            }
            // Updated on every event, including the first touch, so the first move's step is
            // measured from where the finger went down.
            lastX = x;
            lastY = y;
            // Returning true keeps the following move events of this gesture coming.
            return true;
        }

        private static float clamp(float value, float min, float max) {
            return Math.max(min, Math.min(max, value));
        }
    }
}
