/*
 * Writes a message to logcat at debug level under the fixed tag DebugLog.
 */
package photoeditor.base.app.util;

import android.util.Log;

public class DebugLog {

    public static void log(String message) {
        Log.d("DebugLog", message);
    }
}
