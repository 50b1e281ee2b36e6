/*
 * Holds app-wide static frame state: the overlay items built once when the class loads, and the
 * frame picked before the editor opens, which is null until set.
 */
package photo.editor.core.data;

import blackandcolor.photo.editor.color.plash.effect.R;
import java.util.ArrayList;
import java.util.List;
import frames.core.lib.ui.collage.sticker.FrameItem;

/** The frame chosen before the editor opens and the overlays that go with it (null when none). */
public class FrameRepository {
    public static List<FrameItem> overlayItems = overlays(R.drawable.overlay_circle, R.drawable.overlay_band,
            R.drawable.overlay_triangle);
    public static FrameItem selectedFrame;

    // One item a drawable: the list shows the drawable, the overlay tool draws its source.
    private static List<FrameItem> overlays(int... drawables) {
        List<FrameItem> items = new ArrayList<>();
        for (int drawable : drawables) {
            FrameItem item = new FrameItem(drawable, null);
            // An Integer source is what FrameOverlayView.setOverlay decodes as a drawable
            // resource.
            item.source = drawable;
            // Numbered from the count before adding, which gives Overlay 1, Overlay 2 and Overlay
            // 3.
            item.itemId = "Overlay " + (items.size() + 1);
            items.add(item);
        }
        return items;
    }
}
