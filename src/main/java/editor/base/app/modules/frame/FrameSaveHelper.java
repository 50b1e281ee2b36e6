package editor.base.app.modules.frame;

import androidx.fragment.app.Fragment;

/** The frame blend panel. */
public class FrameSaveHelper extends Fragment {

    public void close() {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
