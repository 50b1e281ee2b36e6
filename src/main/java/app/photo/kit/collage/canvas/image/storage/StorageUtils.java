/*
 * Builds the save path from the app-specific pictures folder on external storage, adding the
 * separator so callers can append a file name directly.
 */
package app.photo.kit.collage.canvas.image.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where saved pictures go.
 */
public class StorageUtils {
    /** The app's pictures folder on external storage, ending with a separator. */
    public static String getSaveDirectory(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + File.separator;
    }
}
