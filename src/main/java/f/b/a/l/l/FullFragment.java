/*
 * Keeps one slider value per adjustment in values, each 0..200, and points the single slider at
 * whichever index chosen names. addControls builds the three buttons and the slider, choose
 * switches the target, and render combines all three values into one new bitmap. Apply and close
 * both reset the values to 100 before telling the listener. The StickerTextHelper given with the
 * bitmap is handed back unchanged on apply.
 */
package f.b.a.l.l;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import androidx.core.content.ContextCompat;
import blackandcolor.photo.editor.color.plash.effect.R;
import module.photo.editor.collage.lib.model.StickerTextHelper;
import java.util.Arrays;

/**
 * The full-image adjust panel: brightness, contrast and saturation, one chosen at a time and set
 * with the slider (100 leaves it as it is).
 */
public class FullFragment extends EditorToolFragment {
    public StickerTextHelper helper;
    public Listener listener;
    /**
     * Index 0 is brightness, 1 contrast and 2 saturation, in the same order as the buttons built
     * in addControls.
     */
    public int[] values = {100, 100, 100};
    /**
     * reset leaves this alone, so the panel reopens on the adjustment chosen last.
     */
    public int chosen;
    private SeekBar slider;
    /**
     * Filled only by addControls, and showChosen reads all three, so it needs the controls built
     * first.
     */
    private final Button[] buttons = new Button[3];

    public interface Listener {
        void onCancel();
        void onApply(Bitmap bitmap, StickerTextHelper helper);
        void onValueChanged(int value);
    }

    public void updateBitmap(Bitmap bitmap, StickerTextHelper helper) {
        this.helper = helper;
        setSourceBitmap(bitmap);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void close() {
        reset();
        listener.onCancel();
    }

    /** Back to no adjustment, for the next time the panel opens. */
    private void reset() {
        Arrays.fill(values, 100);
        // The slider exists only after addControls has run, and reset can be reached before that.
        if (slider != null) {
            slider.setProgress(100);
        }
    }

    @Override
    protected boolean hasActions() {
        return true;
    }

    @Override
    protected void addControls() {
        int[] ids = {R.id.adjust_brightness, R.id.adjust_contrast, R.id.adjust_saturation};
        int[] names = {R.string.adjust_brightness, R.string.adjust_contrast, R.string.adjust_saturation};
        LinearLayout row = new LinearLayout(getContext());
        for (int i = 0; i < ids.length; i++) {
            // A copy of i that the click lambda can capture, since the loop variable is not
            // effectively final.
            int index = i;
            Button button = buttons[i] = new Button(getContext());
            button.setId(ids[i]);
            button.setText(names[i]);
            button.setAllCaps(false);
            button.setOnClickListener(v -> choose(index));
            // Width 0 with weight 1 gives each button an equal share of the row.
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        controls.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A maximum of 200 puts the neutral 100 in the middle. It starts at the chosen
        // adjustment's stored value.
        slider = addSlider(R.id.adjust_amount, 200, values[chosen]);
        showChosen();
    }

    /** The slider then sets the chosen adjustment, which the listener hears of. */
    private void choose(int index) {
        // chosen changes before the slider moves, so if setProgress reports back through
        // onSliderChanged, the value lands in the new slot, which already holds it.
        chosen = index;
        showChosen();
        slider.setProgress(values[index]);
        // The listener receives the index of the adjustment just chosen, not a slider value.
        listener.onValueChanged(index);
    }

    /** The chosen adjustment's button in the accent colour, the others in black. */
    private void showChosen() {
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setTextColor(ContextCompat.getColor(getContext(), i == chosen ? R.color.footer_button_color_pressed : R.color.black));
        }
    }

    @Override
    protected void onSliderChanged(SeekBar seekBar, int progress) {
        values[chosen] = progress;
    }

    /** Brightness through the photo filter's brightness step (-100..100), then contrast about mid-grey and saturation as a colour matrix. */
    @Override
    protected Bitmap render(Bitmap source) {
        // The slider's 0..200 becomes -100..100 here, so 150 gives 50 and 100 gives 0.
        Bitmap bright = new f.g.a.e.d.a(values[0] - 100).process(source);
        float c = values[1] / 100f;
        // The offset keeps mid-grey fixed because each channel x becomes c*x + t. With slider 150
        // (c = 1.5, t = -64), 128 stays 128 and 200 becomes 236.
        float t = 128 * (1 - c);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(values[2] / 100f);
        // postConcat makes contrast apply after saturation within the one combined filter.
        matrix.postConcat(new ColorMatrix(new float[]{c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0}));
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(bright, 0, 0, paint);
        return out;
    }

    @Override
    protected void onApplyPressed(Bitmap result) {
        // The reset comes first so the next opening starts from 100, while the listener still gets
        // the result already rendered.
        reset();
        listener.onApply(result, helper);
    }
}
