/*
 * Subclasses supply both halves of a raw, untyped AsyncTask. hideLoading is an empty hook that a
 * subclass overrides when it shows progress.
 */
package network;

import android.os.AsyncTask;

/**
 * Runs doInBackground with the URLs passed to execute off the main thread and hands its result to
 * onPostExecute on the main thread. Requests run one at a time, in the order they are executed.
 */
public abstract class BaseAsyncTask extends AsyncTask {
    @Override
    public abstract Object doInBackground(Object[] urls);

    @Override
    public abstract void onPostExecute(Object result);

    /**
     * Called once a request has finished; requests that show no progress have nothing to hide.
     */
    public void hideLoading() {
    }
}
