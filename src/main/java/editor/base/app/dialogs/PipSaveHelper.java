package editor.base.app.dialogs;

import android.app.Activity;
import android.app.ProgressDialog;

/** The "please wait" dialog shown while an image loads or saves. */
public class PipSaveHelper {
    public final ProgressDialog dialog;

    public PipSaveHelper(Activity activity) {
        dialog = new ProgressDialog(activity);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
    }

    public void showProgress() {
        dialog.show();
    }

    public void hideProgress() {
        dialog.dismiss();
    }
}
