/*
 * Only a holder for ShapeListener, a callback pair for cancel and the applied bitmap.
 */
package frame.editor.app.tools.fragment;

import android.graphics.Bitmap;

public class ShapeHolder {

    /** The callback of the brush (motion) panel. */
    public interface ShapeListener {
        void onCancel();
        void onApply(Bitmap bitmap);
    }
}
