package f.b.a.l.g.c;

import android.app.Activity;
import android.content.DialogInterface;
import collage.base.app.lib.editor.dialog.DialogHelper;

/** The frame editor's name for DialogHelper's confirmation dialog. */
public class DialogUtils {

    public static void showConfirmDialog(Activity activity, String title, String message, String positiveText,
                                         boolean cancelable, boolean showNegative, DialogInterface.OnClickListener onPositive) {
        DialogHelper.showDialog(activity, title, message, positiveText, cancelable, showNegative, onPositive);
    }
}
