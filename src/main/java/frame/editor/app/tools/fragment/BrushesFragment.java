package frame.editor.app.tools.fragment;

import android.graphics.Bitmap;
import f.b.a.l.l.EditorToolFragment;

/** The brushes panel; its view shows the image it works on. */
public class BrushesFragment extends EditorToolFragment {
    public BrushListener listener;

    public interface BrushListener {
        void onCancel();
        void onApply(Bitmap bitmap);
    }

    public void setListener(BrushListener listener) {
        this.listener = listener;
    }

    public void close() {
        listener.onCancel();
    }
}
