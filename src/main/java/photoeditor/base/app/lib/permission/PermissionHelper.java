package photoeditor.base.app.lib.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

public class PermissionHelper {

    /** Tells the user when a requested permission was refused. */
    public static void handlePermissionResult(Activity activity, int requestCode, int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, "Permission denied", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
