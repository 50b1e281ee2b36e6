package editor.base.app.modules.common.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.SeekBar;

public class EditorUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The opacity bar drives a bitmap alpha, so its range is 0..255. */
    public static void bindProgress(Activity activity, SeekBar seekBar) {
        seekBar.setMax(255);
    }
}
