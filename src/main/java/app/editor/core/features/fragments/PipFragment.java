/*
 * Composes a framed inset of the photo over a blurred backdrop of the same photo, in a new bitmap
 * the size of the source. The result handed to onApplyPressed goes to the callback's onApply, and
 * close cancels through the same callback, so the callback must be set first.
 */
package app.editor.core.features.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import f.b.a.l.l.EditorToolFragment;
import f.b.a.l.l.EffectFragment;
import lib.photo.editor.main.collage.image.StickerEditor;

/** The picture-in-picture panel: the photo small and framed in the middle of a blurred, enlarged copy of itself. */
public class PipFragment extends EditorToolFragment {
    public EffectFragment.EffectCallback callback;

    public void setCallback(EffectFragment.EffectCallback callback) {
        this.callback = callback;
    }

    public void close() {
        callback.onCancel();
    }

    @Override
    protected boolean hasActions() {
        return true;
    }

    /** The blurred copy a fifth larger than the photo, centred; the photo at 60 % over it in a white frame. */
    @Override
    protected Bitmap render(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Drawing the blur over -0.1 to 1.1 of each side crops a tenth off every edge, so the
        // blurred copy's own edges fall outside the canvas.
        canvas.drawBitmap(new StickerEditor().applyBlur(getContext(), source, 8), null, new RectF(-0.1f * w, -0.1f * h, 1.1f * w, 1.1f * h), paint);
        RectF inner = new RectF(0.2f * w, 0.2f * h, 0.8f * w, 0.8f * h);
        // The frame is a sixtieth of the shorter side but at least 2 px, so a 1200 x 900 photo
        // gets 15 px.
        float border = Math.max(2, Math.min(w, h) / 60f);
        Paint frame = new Paint();
        frame.setColor(Color.WHITE);
        // The white rectangle is filled before the photo is drawn, so only a border-wide ring of
        // it stays visible around the inset.
        canvas.drawRect(inner.left - border, inner.top - border, inner.right + border, inner.bottom + border, frame);
        canvas.drawBitmap(source, null, inner, paint);
        return out;
    }

    @Override
    protected void onApplyPressed(Bitmap result) {
        callback.onApply(result);
    }
}
