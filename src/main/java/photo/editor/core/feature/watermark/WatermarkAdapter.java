/*
 * Lists the watermark styles with their names shown, using the shared item list otherwise
 * unchanged.
 */
package photo.editor.core.feature.watermark;

import android.content.Context;
import java.util.List;
import photo.editor.core.feature.adapter.SelectableItemAdapter;
import frames.core.lib.ui.collage.sticker.FrameItem;

/** The watermark styles, each shown with its name. */
public class WatermarkAdapter extends SelectableItemAdapter {

    public WatermarkAdapter(List<FrameItem> items, Context context, int itemLayoutRes) {
        super(items, context, itemLayoutRes);
        showLabel = true;
    }
}
