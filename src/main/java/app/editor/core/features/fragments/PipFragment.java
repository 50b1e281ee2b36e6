package app.editor.core.features.fragments;

import android.graphics.Bitmap;
import f.b.a.l.l.EditorToolFragment;
import f.b.a.l.l.EffectFragment;

/** The picture-in-picture effect panel; its view shows the image it works on. */
public class PipFragment extends EditorToolFragment {
    public EffectFragment.EffectCallback callback;

    public void setCallback(EffectFragment.EffectCallback callback) {
        this.callback = callback;
    }
}
