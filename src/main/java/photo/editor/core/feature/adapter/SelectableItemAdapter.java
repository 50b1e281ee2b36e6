/*
 * A picker list of FrameItems, subclassed by the cartoon and watermark lists. Holder finds its
 * views with find, so any item layout works, and binding skips views the layout lacks.
 * onBindViewHolder takes the item's bitmap, else an asset decoded at a quarter scale, else its
 * drawable id. Selection lives in selectedPosition, which setSelectedPosition changes before
 * rebinding the whole list.
 */
package photo.editor.core.feature.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import frames.core.lib.ui.collage.sticker.FrameItem;

/**
 * A list of FrameItems in the given item layout: its first ImageView shows the item's bitmap, asset
 * or drawable, its first TextView the item's id. A tap is reported to the listener.
 */
public class SelectableItemAdapter extends RecyclerView.Adapter<SelectableItemAdapter.Holder> {
    /**
     * A replaced list needs notifyDataSetChanged before it shows.
     */
    public List<FrameItem> items;
    public final Context context;
    public final int itemLayoutRes;
    public boolean selectable = true;
    public boolean showLabel;
    public boolean showProBadge;
    public boolean showDownload;
    /**
     * -1 means no row is highlighted.
     */
    public int selectedPosition = -1;
    /**
     * Must be set before the first tap, since clicks call it without a check.
     */
    public OnItemSelectedListener listener;

    public interface OnItemSelectedListener {
        void onItemSelected(FrameItem item, int position);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView label;

        public Holder(View view) {
            super(view);
            image = find(view, ImageView.class);
            label = find(view, TextView.class);
        }
    }

    public SelectableItemAdapter(List<FrameItem> items, Context context, int itemLayoutRes) {
        this.items = items;
        this.context = context;
        this.itemLayoutRes = itemLayoutRes;
    }

    /**
     * Depth-first search that returns the view itself when it matches, else the first match among
     * its children in order. For a root holding an ImageView then a TextView, image and label are
     * those two; without a match it returns null.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    public void setShowProBadge(boolean showProBadge) {
        this.showProBadge = showProBadge;
    }

    public void setShowDownload(boolean showDownload) {
        this.showDownload = showDownload;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int position) {
        setSelectedPosition(position);
    }

    public FrameItem getItem(int position) {
        return items.get(position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(itemLayoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        FrameItem item = items.get(position);
        if (holder.image != null) {
            Bitmap bitmap = item.getBitmap();
            if (bitmap == null && item.getAssetPath() != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 4 decodes a quarter of each side, one sixteenth of the pixels. The
                // asset is decoded again on every bind.
                options.inSampleSize = 4;
                try (InputStream in = context.getAssets().open(item.getAssetPath())) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                } catch (IOException e) {
                    // An unreadable asset is logged and the drawable id is shown instead.
                    e.printStackTrace();
                }
            }
            if (bitmap != null) {
                holder.image.setImageBitmap(bitmap);
            } else {
                holder.image.setImageResource(item.drawableResId);
            }
        }
        if (holder.label != null) {
            // Labels are hidden unless showLabel is set; the text is filled in either way.
            holder.label.setVisibility(showLabel ? View.VISIBLE : View.GONE);
            holder.label.setText(item.itemId);
        }
        // The mark shows only when selection is enabled and this row is selected; selectable false
        // hides it but keeps selectedPosition.
        holder.itemView.setBackgroundColor(selectable && position == selectedPosition ? 0x6633B5E5 : Color.TRANSPARENT);
        // Reports the position captured at bind time; a tap doesn't change selectedPosition here.
        holder.itemView.setOnClickListener(v -> listener.onItemSelected(item, position));
    }
}
