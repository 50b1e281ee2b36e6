package editor.base.app.modules.common.gallery.picker;

import android.app.Activity;
import android.content.Intent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Turns a gallery pick into a local file and reports the steps to its callback. */
public class StickerFilterListener {
    public final Activity activity;
    public Callback callback;
    public String imagePath;

    public interface Callback {
        default void onLaunchCut() {}
        default void onShowProgress() {}
        default void onHideProgress() {}
        default void onLoad() {}
        default void onStart() {}
        default void onFinish() {}
    }

    public StickerFilterListener(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Copies the picked image to the cache folder, then hands its path on (load or cut, whichever the callback does). */
    public void handleResult(Intent data, int requestCode) {
        callback.onShowProgress();
        callback.onStart();
        File file = new File(activity.getCacheDir(), "picked_" + requestCode);
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            imagePath = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        callback.onHideProgress();
        callback.onFinish();
        if (imagePath != null) {
            callback.onLoad();
            callback.onLaunchCut();
        }
    }
}
