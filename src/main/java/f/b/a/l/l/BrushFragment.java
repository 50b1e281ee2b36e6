package f.b.a.l.l;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import frame.editor.app.tools.fragment.ShapeHolder;

/** The motion (brush) panel; its view shows the image it works on. */
public class BrushFragment extends Fragment {
    public Bitmap bitmap;
    public ShapeHolder.ShapeListener listener;

    public static BrushFragment newInstance() {
        return new BrushFragment();
    }

    public void setListener(ShapeHolder.ShapeListener listener) {
        this.listener = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        setBitmap(bitmap);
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
