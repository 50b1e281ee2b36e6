package f.b.a.l.l;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import collage.base.app.lib.editor.sticker.FrameEditorListener;

/** The effects panel; its view shows the image it works on. */
public class EffectFragment extends Fragment {
    public Bitmap bitmap;
    public boolean embedded;
    public FrameEditorListener frameEditorListener;
    public Listener listener;

    public interface Listener {
        void onPreview(Bitmap bitmap);
        void onApply(Bitmap bitmap);
    }

    /** The callback of the effect fragments (glitch, pip). */
    public interface EffectCallback {
        void onCancel();
        void onApply(Bitmap bitmap);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    public void setFrameEditorListener(FrameEditorListener listener) {
        this.frameEditorListener = listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView view = new ImageView(getContext());
        view.setBackgroundColor(Color.BLACK);
        view.setImageBitmap(bitmap);
        return view;
    }
}
