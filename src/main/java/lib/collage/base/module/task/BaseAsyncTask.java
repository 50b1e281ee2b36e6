/*
 * Runs work off the UI thread in three steps, with no cancelling and no progress reporting.
 */
package lib.collage.base.module.task;

import android.os.Handler;
import android.os.Looper;

/**
 * A small AsyncTask: onPreExecute runs on the calling (UI) thread, doInBackground on a thread of
 * its own, and onPostExecute with its result back on the main looper.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> {
    public void onPreExecute() {
    }

    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final void execute(Params... params) {
        onPreExecute();
        Handler main = new Handler(Looper.getMainLooper());
        // Each call starts a new plain Thread. The result is posted through a Handler on the main
        // looper, so onPostExecute always runs on the main thread. If doInBackground throws, the
        // thread ends and onPostExecute is never called.
        new Thread(() -> {
            Result result = doInBackground(params);
            main.post(() -> onPostExecute(result));
        }).start();
    }

    @SafeVarargs
    public final void start(Params... params) {
        execute(params);
    }
}
