package frame.editor.app.tools.feature.dispersion;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;

/** The dispersion panel; its view shows the image it works on. */
public class DispersionEditor extends Fragment {
    public Bitmap sourceBitmap;
    public DispersionListener listener;

    public interface DispersionListener {
        void onCancel();
        void onApply(Bitmap bitmap);
    }

    public void setListener(DispersionListener listener) {
        this.listener = listener;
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
