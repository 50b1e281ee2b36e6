/*
 * Shows cartoon filter names by turning labels on in the shared item list.
 */
package photo.editor.core.feature.cartoon;

import android.content.Context;
import java.util.List;
import photo.editor.core.feature.adapter.SelectableItemAdapter;
import frames.core.lib.ui.collage.sticker.FrameItem;

/** The cartoon filters by name; position i is CartoonFilterProvider.getFilters().get(i). */
public class CartoonFilterAdapter extends SelectableItemAdapter {

    @SuppressWarnings("unchecked")
    public CartoonFilterAdapter(List items, Context context, int itemLayoutRes) {
        super(items, context, itemLayoutRes);
        showLabel = true;
    }

    public void setItems(List<FrameItem> items) {
        // Swaps the list without notifying, so call notifyDataSetChanged afterwards to redraw.
        this.items = items;
    }
}
