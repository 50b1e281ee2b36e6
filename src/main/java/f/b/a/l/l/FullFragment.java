package f.b.a.l.l;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import module.photo.editor.collage.lib.model.StickerTextHelper;

/** The full-image adjust panel; its view shows the image it works on. */
public class FullFragment extends Fragment {
    public Bitmap bitmap;
    public StickerTextHelper helper;
    public Listener listener;

    public interface Listener {
        void onCancel();
        void onApply(Bitmap bitmap, StickerTextHelper helper);
        void onValueChanged(int value);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (getView() != null) {
            ((ImageView) getView()).setImageBitmap(bitmap);
        }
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView view = new ImageView(getContext());
        view.setBackgroundColor(Color.BLACK);
        view.setImageBitmap(bitmap);
        return view;
    }
}
