/*
 * Adds nothing to FrameOverlayView; it only passes the context to its constructor, so all
 * behaviour is inherited.
 */
package frame.editor.app.tools.fragment;

import android.content.Context;
import photo.editor.core.feature.tools.FrameOverlayView;

/** The frame overlay tool (the same tool as photo.editor.core.feature.tools.FrameOverlayView). */
public class OverlayHelper extends FrameOverlayView {

    public OverlayHelper(Context context) {
        super(context);
    }
}
