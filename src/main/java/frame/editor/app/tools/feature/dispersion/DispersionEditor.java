package frame.editor.app.tools.feature.dispersion;

import android.graphics.Bitmap;
import f.b.a.l.l.EditorToolFragment;

/** The dispersion panel; its view shows the image it works on. */
public class DispersionEditor extends EditorToolFragment {
    public DispersionListener listener;

    public interface DispersionListener {
        void onCancel();
        void onApply(Bitmap bitmap);
    }

    public void setListener(DispersionListener listener) {
        this.listener = listener;
    }

    public void close() {
        listener.onCancel();
    }
}
