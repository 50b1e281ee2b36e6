/*
 * Stores, through plain setters, an embedded flag, a frame editor listener and a preview/apply
 * listener for the effects panel. The panel's work lives in EditorToolFragment, and the two
 * callback interfaces let a caller receive the previewed or applied bitmap, or hear a cancel.
 */
package f.b.a.l.l;

import android.graphics.Bitmap;
import collage.base.app.lib.editor.sticker.FrameEditorListener;

/** The effects panel; its view shows the image it works on. */
public class EffectFragment extends EditorToolFragment {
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

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    public void setFrameEditorListener(FrameEditorListener listener) {
        this.frameEditorListener = listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
