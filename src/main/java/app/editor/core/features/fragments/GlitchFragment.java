/*
 * Builds a channel-offset copy of the photo. The slider stores a strength from 0 to 100, and
 * render shifts the red and blue channels apart by a distance derived from it. The result handed
 * to onApplyPressed goes to the callback's onApply, and close cancels through the same callback,
 * so the callback must be set before either is used.
 */
package app.editor.core.features.fragments;

import android.graphics.Bitmap;
import android.widget.SeekBar;
import blackandcolor.photo.editor.color.plash.effect.R;
import f.b.a.l.l.EditorToolFragment;
import f.b.a.l.l.EffectFragment;

/** The glitch panel: the red channel shifted right and the blue one left, as far as the strength slider says. */
public class GlitchFragment extends EditorToolFragment {
    public EffectFragment.EffectCallback callback;
    public int strength = 30;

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

    @Override
    protected void addControls() {
        // The slider runs from 0 to 100 and starts at the current strength, which is 30 unless it
        // has been changed.
        addSlider(R.id.glitch_strength, 100, strength);
    }

    @Override
    protected void onSliderChanged(SeekBar slider, int progress) {
        strength = progress;
    }

    /** Shifts by up to a tenth of the width at full strength; past the edges a channel takes the edge pixel. */
    @Override
    protected Bitmap render(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        // At width 1000 and strength 30 the shift is 30 px, and at strength 100 it is 100 px.
        // Integer division drops fractions, so at width 20 and strength 30 the shift is 0.
        int shift = strength * w / 1000;
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        source.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int row = y * w;
                int red = in[row + Math.max(0, x - shift)];
                int blue = in[row + Math.min(w - 1, x + shift)];
                // Alpha and green stay from the pixel itself, while red and blue come from the two
                // neighbours, each clamped to the row.
                out[row + x] = in[row + x] & 0xFF00FF00 | red & 0xFF0000 | blue & 0xFF;
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void onApplyPressed(Bitmap result) {
        callback.onApply(result);
    }
}
