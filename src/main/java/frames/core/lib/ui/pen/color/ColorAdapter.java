/*
 * Binds a shared list of FilterItem colours to square ImageViews, and on a tap marks only the
 * tapped item selected and reports its position to the listener. The items list belongs to the
 * caller and is changed in place, so the caller sees the new selection too.
 */
package frames.core.lib.ui.pen.color;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import frames.core.lib.display.ScreenUtils;
import frames.core.lib.listener.ItemSelectListener;
import frames.core.lib.model.FilterItem;

/** The grid of pen colours: one square swatch per item, the selected one drawn smaller; a tap selects it. */
public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<FilterItem> items;
    private final Context context;
    private final ItemSelectListener listener;

    public ColorAdapter(ArrayList<FilterItem> items, Context context, ItemSelectListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        // Each swatch is square, ScreenUtils.getItemSize() on both sides.
        view.setLayoutParams(new RecyclerView.LayoutParams(ScreenUtils.getItemSize(), ScreenUtils.getItemSize()));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterItem item = items.get(position);
        ImageView view = (ImageView) holder.itemView;
        // Padding shrinks the colour inside its square: with an item size of 100, a selected
        // swatch gets 20 px of padding and the others 5 px.
        int pad = ScreenUtils.getItemSize() / (item.selected ? 5 : 20);
        view.setPadding(pad, pad, pad, pad);
        // getColor must return a string that Color.parseColor accepts, such as "#FF0000"; any
        // other string makes parsing throw.
        view.setImageDrawable(new ColorDrawable(Color.parseColor(item.getColor())));
        view.setOnClickListener(v -> {
            // Reads the holder's position at tap time rather than the bound one; if it is -1 (no
            // position), every item is deselected and the listener receives -1.
            int selected = holder.getAdapterPosition();
            for (int i = 0; i < items.size(); i++) {
                items.get(i).selected = i == selected;
            }
            // Rebinds every row so both the old and the new selection redraw with their padding
            // before the listener hears of the change.
            notifyDataSetChanged();
            listener.onItemSelected(selected);
        });
    }
}
