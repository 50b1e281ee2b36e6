package photoeditor.base.app.lib.fragment;

import android.graphics.Bitmap;
import f.b.a.l.l.EditorToolFragment;
import app.photo.main.lib.collage.sticker.FrameOverlayView;

/** The blur / colour-splash / sticker-eraser panel; its view shows the image it works on. */
public class BlurFragment extends EditorToolFragment {
    public String type;
    public Listener listener;
    public FrameOverlayView stickerView;
    public float offsetX;
    public float offsetY;
    public Bitmap maskBitmap;

    public interface Listener {
        void onCancel();
        void onApply(Bitmap bitmap);
    }

    /** type: "blur", "colorSplash" or "eraser_sticker". */
    public static BlurFragment newInstance(String type) {
        BlurFragment fragment = new BlurFragment();
        fragment.type = type;
        return fragment;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setStickerView(FrameOverlayView stickerView) {
        this.stickerView = stickerView;
    }

    public void setOffset(float x, float y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    public void setMaskBitmap(Bitmap bitmap) {
        this.maskBitmap = bitmap;
    }

    public void close() {
        listener.onCancel();
    }
}
