/*
 * A plain holder for one list item's picture source; constructors and setters fill it, and nothing
 * here loads or draws the picture.
 */
package frames.core.lib.ui.collage.sticker;

import android.graphics.Bitmap;

/**
 * An item of the editor's lists (frames, overlays, stickers). Its type says where its picture
 * comes from: 0 the drawable, 2 the file at assetPath, any other type its own bitmap.
 */
public class FrameItem {
    public int drawableResId;
    public int drawableId;
    public String assetPath;
    public String itemId;
    /** What the overlay tool shows: a Bitmap, a drawable id or an asset path. */
    public Object source;
    private int type;
    private Bitmap bitmap;

    /**
     * Leaves type 0, both ids 0 and every reference null, so callers set whichever fields they
     * need.
     */
    public FrameItem() {
    }

    /** Type 0 with the drawable, or type 2 when a path is given. */
    public FrameItem(int drawableResId, String assetPath) {
        // Both id fields get the same value here; nothing keeps them in step afterwards.
        this.drawableResId = drawableId = drawableResId;
        this.assetPath = assetPath;
        type = assetPath == null ? 0 : 2;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getAssetPath() {
        return assetPath;
    }
}
