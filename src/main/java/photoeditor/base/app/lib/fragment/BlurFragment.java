package photoeditor.base.app.lib.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import app.photo.main.lib.collage.sticker.FrameOverlayView;

/** The blur / colour-splash / sticker-eraser panel; its view shows the image it works on. */
public class BlurFragment extends Fragment {
    public String type;
    public Listener listener;
    public FrameOverlayView stickerView;
    public float offsetX;
    public float offsetY;
    public Bitmap maskBitmap;
    public Bitmap sourceBitmap;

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

    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }

    public void close() {
        listener.onCancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView view = new ImageView(getContext());
        view.setBackgroundColor(Color.BLACK);
        view.setImageBitmap(sourceBitmap);
        return view;
    }
}
