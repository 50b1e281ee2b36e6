package editor.base.app.modules.fragments;

/** The sticker packs of the sticker panel: the sticker panel's ShopFragment implements them. */
public interface EffectLoader {
    int indexOf(String packId);

    void refresh();

    void select(int index);

    void selectPack(String packId);
}
