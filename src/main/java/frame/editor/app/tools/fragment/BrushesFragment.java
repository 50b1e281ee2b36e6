/*
 * Builds a row of colour swatches from the list_colors array and hands the shared paint, with 12,
 * to paintStrokes. Tapping a swatch recolours that same paint object. render keeps one mutable
 * copy per source bitmap and returns the same copy each time, so earlier strokes stay, and that
 * copy is what Apply passes to the listener.
 */
package frame.editor.app.tools.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import blackandcolor.photo.editor.color.plash.effect.R;
import f.b.a.l.l.EditorToolFragment;

/** The brushes panel: the finger paints strokes on the image in the colour picked below it (the pen's colours). */
public class BrushesFragment extends EditorToolFragment {
    public BrushListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // The image with the strokes, made from paintedSource
    private Bitmap painted;
    private Bitmap paintedSource;

    public interface BrushListener {
        void onCancel();
        void onApply(Bitmap bitmap);
    }

    public void setListener(BrushListener listener) {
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
        String[] list = getResources().getStringArray(R.array.list_colors);
        // The paint starts on the array's first colour, so the array needs at least one entry.
        paint.setColor(Color.parseColor(list[0]));
        LinearLayout colors = new LinearLayout(getContext());
        colors.setId(R.id.brush_colors);
        for (String color : list) {
            View swatch = new View(getContext());
            swatch.setBackgroundColor(Color.parseColor(color));
            // Each swatch captures its own colour string and sets it on the one shared paint.
            swatch.setOnClickListener(v -> paint.setColor(Color.parseColor(color)));
            // The swatches share the width equally and are 40 dp high.
            colors.addView(swatch, new LinearLayout.LayoutParams(0, (int) (40 * getResources().getDisplayMetrics().density), 1));
        }
        controls.addView(colors, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paintStrokes(paint, 12);
    }

    @Override
    protected Bitmap render(Bitmap source) {
        // A new copy is made only the first time or when a different source bitmap object arrives.
        // Otherwise the painted bitmap returned before comes back again.
        if (painted == null || paintedSource != source) {
            paintedSource = source;
            // copy gives a mutable ARGB_8888 bitmap, leaving the source as it was.
            painted = source.copy(Bitmap.Config.ARGB_8888, true);
        }
        return painted;
    }

    @Override
    protected void onApplyPressed(Bitmap result) {
        listener.onApply(result);
    }
}
