package frame.editor.app.tools.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;

/** The brushes panel; its view shows the image it works on. */
public class BrushesFragment extends Fragment {
    public Bitmap sourceBitmap;
    public BrushListener listener;

    public interface BrushListener {
        void onCancel();
        void onApply(Bitmap bitmap);
    }

    public void setListener(BrushListener listener) {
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
