/*
 * Holds one pending save across the runtime storage-permission request. holdSave wraps the save in
 * a request whose proceed asks the system for the permission. handlePermissionResult, fed the
 * activity's answer, runs the held save only when every permission was granted, and clears the
 * held save in every case. The held request is static, so a second holdSave replaces the first and
 * only the latest can run.
 */
package photoeditor.base.app.lib.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import blackandcolor.photo.editor.color.plash.effect.R;
import com.evrabex.photo.main.activity.FrameEditorActivity;
import java.util.Arrays;
import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/** The storage permission that Save asks for, and the answer to the request. */
public class PermissionHelper {
    /** Save writes into the public Pictures folder. */
    public static final String[] PERMISSION_SAVE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The request code an answer must carry for handlePermissionResult to run the held save.
     */
    public static final int REQUEST_SAVE = 0;
    /** The save waiting for the answer to the request. */
    private static GrantableRequest pendingSave;

    /**
     * Whether the platform asks this app for the permissions: it leaves a permission out of the
     * package's requested ones where the manifest's maxSdkVersion says it is not needed (storage
     * after API 28).
     */
    public static boolean isNeeded(Context context, String... permissions) {
        try {
            String[] requested = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            // A null list means the package requests nothing, so the answer is false. With no
            // permissions passed, containsAll of an empty list is true whenever the list is
            // non-null.
            return requested != null && Arrays.asList(requested).containsAll(Arrays.asList(permissions));
        } catch (PackageManager.NameNotFoundException e) {
            // When the app's own package cannot be found, the permissions count as not needed.
            return false;
        }
    }

    /** The save held until the answer: proceed asks for the permission, cancel drops the save, grant saves. */
    public static PermissionRequest holdSave(FrameEditorActivity target, int action) {
        pendingSave = new GrantableRequest() {
            @Override
            public void proceed() {
                // The answer arrives in the activity's permission callback, which has to pass it
                // to handlePermissionResult for grant to run.
                ActivityCompat.requestPermissions(target, PERMISSION_SAVE, REQUEST_SAVE);
            }

            @Override
            public void cancel() {
                pendingSave = null;
            }

            @Override
            public void grant() {
                // action is captured when holdSave is called and passed back unchanged to the
                // activity's save.
                target.saveImage(action);
            }
        };
        return pendingSave;
    }

    /** Tells the user when a requested permission was refused; saves when the save's request was granted. */
    public static void handlePermissionResult(Activity activity, int requestCode, int[] grantResults) {
        for (int result : grantResults) {
            // A single refused entry is enough: it shows one toast and drops the held save,
            // whatever the request code.
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                pendingSave = null;
                return;
            }
        }
        // The save runs only for the save's own request code, and only while a held save exists.
        if (requestCode == REQUEST_SAVE && pendingSave != null && PermissionUtils.verifyPermissions(grantResults)) {
            pendingSave.grant();
        }
        // Cleared after every answer, so a later, unrelated result cannot run the save again.
        pendingSave = null;
    }
}
