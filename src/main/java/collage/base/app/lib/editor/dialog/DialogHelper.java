/*
 * Builds and shows an AlertDialog in one call. The caller chooses whether back presses and outside
 * taps dismiss it and whether a cancel button appears.
 */
package collage.base.app.lib.editor.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;

public class DialogHelper {
    /** Shows a confirmation dialog; positive runs on the positive button, the cancel button only closes it. */
    public static void showDialog(Activity activity, String title, String message, String positiveText,
                                  boolean cancelable, boolean withCancel, DialogInterface.OnClickListener positive) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, positive);
        if (withCancel) {
            // A null listener leaves the button with the dialog's default action, which dismisses
            // it.
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        builder.show();
    }
}
