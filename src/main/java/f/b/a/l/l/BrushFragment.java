package f.b.a.l.l;

import android.graphics.Bitmap;
import frame.editor.app.tools.fragment.ShapeHolder;

/** The motion (brush) panel; its view shows the image it works on. */
public class BrushFragment extends EditorToolFragment {
    public ShapeHolder.ShapeListener listener;

    public static BrushFragment newInstance() {
        return new BrushFragment();
    }

    public void setListener(ShapeHolder.ShapeListener listener) {
        this.listener = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        setSourceBitmap(bitmap);
    }

    public void close() {
        listener.onCancel();
    }
}
