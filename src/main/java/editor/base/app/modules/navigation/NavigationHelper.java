package editor.base.app.modules.navigation;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import com.evrabex.photo.main.activity.FrameEditorActivity;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import photoeditor.base.app.lib.permission.PermissionHelper;

public class NavigationHelper {

    /**
     * Save goes through the editor's own save task, which opens the save screen when done. Where
     * the platform needs the storage permission and the app lacks it, Save first shows the
     * rationale when the platform asks for one (its Yes requests the permission), else requests
     * it; PermissionHelper.handlePermissionResult saves once it is granted.
     */
    public static void openSave(Activity activity, int action) {
        FrameEditorActivity editor = (FrameEditorActivity) activity;
        String[] permission = PermissionHelper.PERMISSION_SAVE;
        if (!PermissionHelper.isNeeded(editor, permission) || PermissionUtils.hasSelfPermissions(editor, permission)) {
            editor.saveImage(action);
            return;
        }
        PermissionRequest request = PermissionHelper.holdSave(editor, action);
        if (PermissionUtils.shouldShowRequestPermissionRationale(editor, permission)) {
            editor.showStoragePermissionRationale(request);
        } else {
            request.proceed();
        }
    }

    /** Picks a photo from the gallery; the result arrives in onActivityResult(requestCode). */
    public static void openCut(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }
}
