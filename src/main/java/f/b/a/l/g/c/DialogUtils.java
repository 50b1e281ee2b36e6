package f.b.a.l.g.c;

import android.app.Activity;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;

public class DialogUtils {

    /** A confirm dialog; the positive button runs onPositive, the optional negative one only closes it. */
    public static void showConfirmDialog(Activity activity, String title, String message, String positiveText,
                                         boolean cancelable, boolean showNegative, DialogInterface.OnClickListener onPositive) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, onPositive)
                .setCancelable(cancelable);
        if (showNegative) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        builder.show();
    }
}
