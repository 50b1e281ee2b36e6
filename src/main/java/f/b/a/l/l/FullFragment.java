package f.b.a.l.l;

import android.graphics.Bitmap;
import module.photo.editor.collage.lib.model.StickerTextHelper;

/** The full-image adjust panel; its view shows the image it works on. */
public class FullFragment extends EditorToolFragment {
    public StickerTextHelper helper;
    public Listener listener;

    public interface Listener {
        void onCancel();
        void onApply(Bitmap bitmap, StickerTextHelper helper);
        void onValueChanged(int value);
    }

    public void setBitmap(Bitmap bitmap) {
        setSourceBitmap(bitmap);
    }

    public void updateBitmap(Bitmap bitmap, StickerTextHelper helper) {
        this.helper = helper;
        setBitmap(bitmap);
    }

    public void render(Bitmap bitmap, StickerTextHelper helper) {
        updateBitmap(bitmap, helper);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void close() {
        listener.onCancel();
    }
}
