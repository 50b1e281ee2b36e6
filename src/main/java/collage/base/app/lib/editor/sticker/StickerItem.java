/*
 * Holds a sticker's source, fixed at construction; whichever constructor ran sets the type.
 */
package collage.base.app.lib.editor.sticker;

/**
 * One sticker of a sticker pack: a drawable resource (type 0) or an image file (type 2).
 */
public class StickerItem {
    public int drawableId;
    /**
     * Only the file constructor sets stickerId and path; drawable stickers keep 0 and null.
     */
    public int stickerId;
    public String path;
    private final int type;

    public StickerItem(int drawableId) {
        this.drawableId = drawableId;
        this.type = 0;
    }

    public StickerItem(int stickerId, String path) {
        this.stickerId = stickerId;
        this.path = path;
        this.type = 2;
    }

    public int getType() {
        return type;
    }
}
