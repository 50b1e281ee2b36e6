/*
 * Keeps one slider value, amount (0..100), and turns it into square blocks of the photo pushed
 * sideways in render. render copies the source and walks a grid of cells. It picks cells at
 * random, with a chance that rises from left to right, and redraws each picked cell further right
 * on the copy. The listener hears only a cancel or the applied bitmap.
 */
package frame.editor.app.tools.feature.dispersion;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.SeekBar;
import blackandcolor.photo.editor.color.plash.effect.R;
import f.b.a.l.l.EditorToolFragment;
import java.util.Random;

/** The dispersion panel: the photo breaks into square fragments that drift to the right, as far as the amount slider says. */
public class DispersionEditor extends EditorToolFragment {
    public DispersionListener listener;
    public int amount = 50;

    public interface DispersionListener {
        void onCancel();
        void onApply(Bitmap bitmap);
    }

    public void setListener(DispersionListener listener) {
        this.listener = listener;
    }

    public void close() {
        listener.onCancel();
    }

    @Override
    protected boolean hasActions() {
        return true;
    }

    @Override
    protected void addControls() {
        addSlider(R.id.dispersion_amount, 100, amount);
    }

    @Override
    protected void onSliderChanged(SeekBar slider, int progress) {
        amount = progress;
    }

    /** Fragments of 1/24 of the longer side, the further right the more of them, each moved right by up to amount % of the width; the same seed each time, so the preview is what Apply gives. */
    @Override
    protected Bitmap render(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap out = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        // Cells are a 24th of the longer side and at least 2 px, so 1200x800 gives 50 px cells.
        int cell = Math.max(2, Math.max(w, h) / 24);
        Random random = new Random(24);
        for (int y = 0; y < h; y += cell) {
            for (int x = 0; x < w; x += cell) {
                // The chance is 0.2 at the left edge and rises to 0.8 at the right, so a cell at x
                // = w/2 has a chance of 0.5.
                if (random.nextFloat() < 0.2f + 0.6f * x / w) {
                    // With amount 50 and width 1200, a cell moves between 0 and 600 px; amount 0
                    // leaves every cell in place.
                    int shift = Math.round(random.nextFloat() * amount * w / 100f);
                    // Pixels come from the untouched source, so a moved cell shows the original
                    // photo rather than earlier moves. The cell's own spot keeps its pixels, and
                    // anything pushed past the right edge is clipped.
                    canvas.drawBitmap(source, new Rect(x, y, x + cell, y + cell), new Rect(x + shift, y, x + shift + cell, y + cell), null);
                }
            }
        }
        return out;
    }

    @Override
    protected void onApplyPressed(Bitmap result) {
        listener.onApply(result);
    }
}
