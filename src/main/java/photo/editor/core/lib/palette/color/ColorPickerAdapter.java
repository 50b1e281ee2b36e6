/*
 * Draws one round swatch per palette colour, plus a white swatch first. When highlighting is on,
 * the swatch at the selected position gets a thicker blue ring. A tap records that position,
 * rebinds every item and reports the position to the listener. The selected index and the
 * highlight flag are read only while binding, so setHighlightSelection shows nothing until the
 * next bind; setColorIndex always triggers one.
 */
package photo.editor.core.lib.palette.color;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import f.b.a.l.g.c.ColorConstants;

/** Round colour swatches: index 0 is "no colour", index i is ColorConstants.blendColors[i - 1]. */
public class ColorPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public boolean highlightSelection;
    public int selectedIndex;
    public OnColorClickListener listener;

    public interface OnColorClickListener {
        void onColorClick(int index);
    }

    public ColorPickerAdapter(Context context) {
        this.context = context;
    }

    public void setHighlightSelection(boolean highlight) {
        this.highlightSelection = highlight;
    }

    public void setOnColorClickListener(OnColorClickListener listener) {
        this.listener = listener;
    }

    public void setColorIndex(int index) {
        selectedIndex = index;
        // Every item is rebound because both the old and the new selected swatch must redraw their
        // outline.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra item for the white swatch at position 0, so a palette of n colours gives n + 1
        // items.
        return ColorConstants.blendColors.length + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = context.getResources().getDisplayMetrics().density;
        // Each swatch is 36 dp square with 6 dp margins; at density 2 that is 72 px plus 12 px on
        // each side, so 96 px per item along the list.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams((int) (36 * density), (int) (36 * density));
        params.setMargins((int) (6 * density), (int) (6 * density), (int) (6 * density), (int) (6 * density));
        View view = new View(context);
        view.setLayoutParams(params);
        // The holder needs no fields, because binding only replaces the view's background and
        // click listener.
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        // Position 0 draws white and position i draws palette entry i - 1, so position 3 shows
        // blendColors[2].
        swatch.setColor(position == 0 ? Color.WHITE : ColorConstants.blendColors[position - 1]);
        boolean selected = highlightSelection && position == selectedIndex;
        // The selected swatch gets a 3 dp blue ring and the others a 1 dp grey one; at density 2
        // that is 6 px against 2 px.
        swatch.setStroke((int) ((selected ? 3 : 1) * density), selected ? 0xFF33B5E5 : Color.GRAY);
        holder.itemView.setBackground(swatch);
        holder.itemView.setOnClickListener(v -> {
            // The selection is stored and redrawn before the listener is told, so the new ring is
            // already set when the listener runs.
            setColorIndex(position);
            listener.onColorClick(position);
        });
    }
}
