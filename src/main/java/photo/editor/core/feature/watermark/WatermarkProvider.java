/*
 * Builds a fresh list of three watermark items that share one icon and differ only by name.
 */
package photo.editor.core.feature.watermark;

import androidx.fragment.app.FragmentActivity;
import blackandcolor.photo.editor.color.plash.effect.R;
import java.util.ArrayList;
import java.util.List;
import frames.core.lib.ui.collage.sticker.FrameItem;

/** The watermark styles of the watermark panel. */
public class WatermarkProvider {
    static final String[] NAMES = {"Classic", "Bold", "Light"};

    public static List<FrameItem> load(FragmentActivity activity) {
        List<FrameItem> items = new ArrayList<>();
        for (String name : NAMES) {
            FrameItem item = new FrameItem();
            item.drawableResId = R.drawable.ic_watermark;
            // The name is the label that WatermarkAdapter shows.
            item.itemId = name;
            items.add(item);
        }
        return items;
    }
}
