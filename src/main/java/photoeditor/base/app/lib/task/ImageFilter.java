/*
 * A thin AsyncTask subclass that renames execute, publishProgress and cancel, so filters start,
 * report and stop through one set of names. release always cancels with interruption allowed.
 */
package photoeditor.base.app.lib.task;

import android.os.AsyncTask;

/** A background image-filter task. */
public abstract class ImageFilter<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SafeVarargs
    public final void start(Params... params) {
        execute(params);
    }

    /** Lets onProgressUpdate show the result published from the worker. */
    public void publishResult() {
        publishProgress();
    }

    public void stop(boolean mayInterrupt) {
        cancel(mayInterrupt);
    }

    public void release() {
        cancel(true);
    }
}
