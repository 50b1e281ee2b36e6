/*
 * Adapter for the layout picker row. Each item is a square ImageView showing one icon, with a
 * selectedColor background at selectedIndex and color elsewhere. A tap records its position,
 * rebinds every item so the old selection loses its colour, then tells the listener.
 */
package module.photo.editor.collage.view;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import frames.core.lib.display.ScreenUtils;

/** The row of layout icons: shows icons, marks selectedIndex and reports taps. */
public class StickerEditorView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnLayoutClickListener {
        void onLayoutClick(int position);
    }

    /**
     * setIcons doesn't redraw the list; call refresh() after it.
     */
    public int[] icons;
    /**
     * Starts at 0, so the first icon is marked until another is chosen.
     */
    public int selectedIndex;
    private final OnLayoutClickListener listener;
    private final int color;
    private final int selectedColor;

    public StickerEditorView(int[] icons, OnLayoutClickListener listener, int color, int selectedColor, boolean unused1, boolean unused2) {
        this.icons = icons;
        this.listener = listener;
        this.color = color;
        this.selectedColor = selectedColor;
    }

    public void setIcons(int[] icons) {
        this.icons = icons;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return icons.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Items are one and a half times ScreenUtils.getItemSize() square, padded by a tenth of
        // that: an item size of 80 gives 120 px cells with 12 px padding.
        int size = ScreenUtils.getItemSize() * 3 / 2;
        ImageView view = new ImageView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setPadding(size / 10, size / 10, size / 10, size / 10);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        view.setImageResource(icons[position]);
        view.setBackgroundColor(position == selectedIndex ? selectedColor : color);
        view.setOnClickListener(v -> {
            // Reads the holder's current position at tap time and stores it before the listener
            // runs, so the listener sees the new selectedIndex.
            selectedIndex = holder.getAdapterPosition();
            notifyDataSetChanged();
            listener.onLayoutClick(selectedIndex);
        });
    }
}
