package photo.editor.core.data;

import java.util.List;
import frames.core.lib.ui.collage.sticker.FrameItem;

/** The frame chosen before the editor opens and the overlays that go with it (null when none). */
public class FrameRepository {
    public static List<FrameItem> overlayItems;
    public static FrameItem selectedFrame;
}
