package editor.base.app.modules.navigation;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import com.evrabex.photo.main.activity.FrameEditorActivity;

public class NavigationHelper {

    /** Save goes through the editor's own save task, which opens the save screen when done. */
    public static void openSave(Activity activity, int action) {
        ((FrameEditorActivity) activity).saveImage(action);
    }

    /** Picks a photo from the gallery; the result arrives in onActivityResult(requestCode). */
    public static void openCut(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }
}
