/*
 * An editor tool panel with three modes picked by the type string. blur renders a blur of the
 * source at the slider's strength, scaled back to the source's size. colorSplash renders a
 * desaturated copy, and the stroke paint carries a shader of the original. eraser_sticker renders
 * the source unchanged and reports no actions. The base class drives the calls: addControls builds
 * the panel, onSliderChanged records slider moves, render makes the preview and onApplyPressed
 * hands the result to the listener.
 */
package photoeditor.base.app.lib.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.SeekBar;
import blackandcolor.photo.editor.color.plash.effect.R;
import f.b.a.l.l.EditorToolFragment;
import app.photo.main.lib.collage.sticker.FrameOverlayView;
import lib.photo.editor.main.collage.image.StickerEditor;

/**
 * The blur / colour-splash / sticker-eraser panel. "blur" blurs the image by its strength slider;
 * "colorSplash" shows it in grey and the finger paints its colour back.
 */
public class BlurFragment extends EditorToolFragment {
    public String type;
    public Listener listener;
    public FrameOverlayView stickerView;
    public float offsetX;
    public float offsetY;
    public Bitmap maskBitmap;
    /**
     * Read by addControls as the slider's value and by render as the blur strength; it starts at 4
     * and is kept across type switches.
     */
    private int strength = 4;
    private final StickerEditor blurrer = new StickerEditor();
    // colorSplash: the grey image with the colour painted back, made from splashSource
    private Bitmap splash;
    /**
     * The bitmap the splash was made from; render compares against it by identity and rebuilds the
     * splash when a different bitmap arrives.
     */
    private Bitmap splashSource;
    /**
     * Stroke paint whose shader, set in render, samples the colours of splashSource.
     */
    private final Paint splashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface Listener {
        void onCancel();
        void onApply(Bitmap bitmap);
    }

    /** type: "blur", "colorSplash" or "eraser_sticker". */
    public static BlurFragment newInstance(String type) {
        BlurFragment fragment = new BlurFragment();
        fragment.type = type;
        return fragment;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setStickerView(FrameOverlayView stickerView) {
        this.stickerView = stickerView;
    }

    public void setOffset(float x, float y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    public void setMaskBitmap(Bitmap bitmap) {
        this.maskBitmap = bitmap;
    }

    public void close() {
        listener.onCancel();
    }

    /** Opens a reused panel as the given type; what the other type showed is dropped. */
    public void setType(String type) {
        this.type = type;
        // Dropping the splash makes the next colorSplash render build a fresh grey copy, without
        // strokes painted before.
        splash = null;
        // Before the panel's controls exist there is nothing to rebuild. Once they do, the touch
        // handler is cleared first so that a blur panel does not keep colorSplash's stroke
        // painting.
        if (controls != null) {
            preview.setOnTouchListener(null);
            controls.removeAllViews();
            addControls();
        }
    }

    @Override
    protected boolean hasActions() {
        // Only the eraser mode reports no actions.
        return !"eraser_sticker".equals(type);
    }

    @Override
    protected void addControls() {
        if ("blur".equals(type)) {
            addSlider(R.id.blur_strength, R.string.blur_strength, 25, strength);
        } else if ("colorSplash".equals(type)) {
            paintStrokes(splashPaint, 24);
        }
    }

    @Override
    protected void onSliderChanged(SeekBar slider, int progress) {
        // The value is only stored; render reads it the next time the preview is made.
        strength = progress;
    }

    @Override
    protected Bitmap render(Bitmap source) {
        // Strength 0 skips blurring and falls through to return the source.
        if ("blur".equals(type) && strength > 0) {
            // The blurred bitmap is scaled to the source's width and height, so the preview keeps
            // the source's size whatever size applyBlur returns.
            return Bitmap.createScaledBitmap(blurrer.applyBlur(getContext(), source, strength), source.getWidth(), source.getHeight(), true);
        }
        // The grey copy is rebuilt only when none exists or the source bitmap changed, so strokes
        // painted into it survive later renders of the same source.
        if ("colorSplash".equals(type) && (splash == null || splashSource != source)) {
            splashSource = source;
            splash = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            ColorMatrix grey = new ColorMatrix();
            // Saturation 0 maps every pixel to its grey level, keeping alpha.
            grey.setSaturation(0);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(grey));
            new Canvas(splash).drawBitmap(source, 0, 0, paint);
            // CLAMP on both axes, since the shader is meant to cover exactly the source's area.
            splashPaint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        // Blur at strength 0 and the eraser mode return the source bitmap itself, not a copy.
        return "colorSplash".equals(type) ? splash : source;
    }

    @Override
    protected void onApplyPressed(Bitmap result) {
        listener.onApply(result);
    }
}
