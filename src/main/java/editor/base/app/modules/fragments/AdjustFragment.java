package editor.base.app.modules.fragments;

import androidx.fragment.app.Fragment;

/** The adjust panel. */
public class AdjustFragment extends Fragment {

    public void close() {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
