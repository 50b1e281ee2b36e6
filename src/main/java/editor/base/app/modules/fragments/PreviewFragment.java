package editor.base.app.modules.fragments;

import android.view.View;
import androidx.fragment.app.Fragment;

/** The preview panel; it keeps no edits of its own, so it never has pending changes. */
public class PreviewFragment extends Fragment {

    public boolean hasPendingChanges() {
        return false;
    }

    /** Clicks the editor does not handle itself; the preview has no buttons of its own. */
    public void myClickHandler(View view) {
    }
}
