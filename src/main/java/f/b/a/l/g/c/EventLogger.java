package f.b.a.l.g.c;

import android.content.Context;
import android.util.Log;

/** Records the editor's usage events in the log. */
public class EventLogger {

    public static void log(Context context, String event) {
        Log.i("EventLogger", event);
    }
}
