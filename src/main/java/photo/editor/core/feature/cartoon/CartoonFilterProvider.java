/*
 * Supplies cartoon filter names and filter objects as two parallel lists of 21 entries each, so a
 * position picked in the name list indexes the filter list.
 */
package photo.editor.core.feature.cartoon;

import androidx.fragment.app.FragmentActivity;
import f.b.a.l.f.OverlayBlendFilter;
import f.b.a.o.d.*;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import frames.core.lib.ui.collage.sticker.FrameItem;

/** The cartoon filters, position 0 being no filter, and their list items. */
public class CartoonFilterProvider {
    /**
     * Must match getFilters entry for entry; adding a name without a filter shifts every later
     * pairing.
     */
    static final String[] NAMES = {"None", "Style 1", "Style 2", "Style 3", "Overlay", "Style 4", "Style 5", "Style 6",
            "Tone", "Poster", "Threshold", "Sketch", "Saturation", "Cartoon", "Exposure", "Grain", "Emboss",
            "Glow", "Haze", "Duotone", "Fade"};

    public static ArrayList getFilters() {
        // Builds a fresh list of new filter instances on every call, so callers never share filter
        // objects.
        return new ArrayList<>(Arrays.asList(new i.a.a.a.a.k_2(), new i.a.a.a.a.o(), new i.a.a.a.a.j_2(),
                new i.a.a.a.a.r(), new OverlayBlendFilter(), new i.a.a.a.a.w(), new i.a.a.a.a.x(),
                new i.a.a.a.a.b0(), new ToneCurveFilter(), new PosterLevelsFilter(), new ThresholdFilter(),
                new SketchFilter(), new SaturationFilter(), new CartoonFilter(), new ExposureFilter(),
                new GrainFilter(), new EmbossFilter(), new GlowFilter(), new HazeFilter(), new DuotoneFilter(),
                new FadeFilter()));
    }

    public static List<FrameItem> getItems(FragmentActivity activity) {
        List<FrameItem> items = new ArrayList<>();
        for (String name : NAMES) {
            // Each item carries only a name, with no bitmap, asset or drawable set here.
            FrameItem item = new FrameItem();
            item.itemId = name;
            items.add(item);
        }
        return items;
    }
}
