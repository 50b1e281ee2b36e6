package editor.base.app.modules.fragments;

/**
 * The sticker packs of the sticker panel, as the frame editor names their calls: the sticker
 * panel's ShopFragment implements them.
 */
public interface EffectLoader {
    int indexOf(String packId);

    void refresh();

    void select(int index);

    void selectPack(String packId);

    default int findPosition(String name) {
        return indexOf(name);
    }

    default void reload() {
        refresh();
    }

    default void selectByName(String name) {
        selectPack(name);
    }
}
