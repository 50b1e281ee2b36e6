package editor.base.app.modules.fragments;

import f.b.a.l.l.FullFragment;

/** The frame drawer: the same panel as FullFragment. */
public class FrameDrawerTool extends FullFragment {
}
