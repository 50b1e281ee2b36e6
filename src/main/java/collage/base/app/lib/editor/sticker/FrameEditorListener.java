/*
 * The default methods let each screen override only what it handles; calls it does not handle fall
 * through to empty bodies.
 */
package collage.base.app.lib.editor.sticker;

import frames.core.lib.ui.collage.sticker.FrameItem;

/**
 * Implemented by the editing screens: the sticker list hands them the sticker the user picked.
 * The collage takes a {@link StickerItem}, the frame editor a {@link FrameItem}; each screen
 * overrides the methods it has.
 */
public interface FrameEditorListener {
    /** By default the sticker goes on as a FrameItem of the same type (drawable or file). */
    default void addSticker(StickerItem item, int position) {
        // A screen that overrides neither overload therefore gets a call that does nothing.
        addSticker(new FrameItem(item.drawableId, item.path), position);
    }

    default void addSticker(FrameItem item, int position) {
    }

    /**
     * Undo and redo stage changes are reported as ordinary sticker changes, with the stage passed
     * as the type.
     */
    default void onUndoRedoStageChanged(FrameItem item, int stage) {
        onStickerChanged(item, stage);
    }

    default void onStickerChanged(FrameItem item, int type) {
    }
}
