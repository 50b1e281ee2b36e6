/*
 * Only a holder for LayerListener, which adds nothing to BlurFragment.Listener.
 */
package frame.editor.app.tools.fragment;

import photoeditor.base.app.lib.fragment.BlurFragment;

public class LayerHolder {

    /** The callback of the blur panel (onCancel, onApply(Bitmap)). */
    public interface LayerListener extends BlurFragment.Listener {
    }
}
