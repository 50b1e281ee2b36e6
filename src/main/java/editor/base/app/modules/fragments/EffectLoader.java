package editor.base.app.modules.fragments;

import java.util.ArrayList;
import java.util.List;

/** The sticker packs shown in the sticker panel and the one selected. */
public class EffectLoader {
    public final List<String> packs = new ArrayList<>();
    public int selected = -1;

    public int findPosition(String name) {
        return packs.indexOf(name);
    }

    /** The packs are held in memory, so there is nothing to read again. */
    public void reload() {
    }

    public void select(int position) {
        selected = position;
    }

    public void selectByName(String name) {
        select(findPosition(name));
    }
}
