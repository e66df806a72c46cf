// Stand-in for the support library's Loader: loads data and hands it to its callbacks on the main thread.
package android.support.v4.content;

import android.support.v4.app.LoaderManager;

public abstract class e<D> {

    public int n;

    private LoaderManager.LoaderCallbacks<D> callbacks;

    public void start(LoaderManager.LoaderCallbacks<D> cb) {
        callbacks = cb;
        onStart();
    }

    // Stops delivering and tells the callbacks that the data is gone.
    public void destroy() {
        LoaderManager.LoaderCallbacks<D> cb = callbacks;
        callbacks = null;
        if (cb != null) {
            cb.onLoaderReset(this);
        }
    }

    protected boolean isStarted() {
        return callbacks != null;
    }

    protected void deliver(D data) {
        if (callbacks != null) {
            callbacks.onLoadFinished(this, data);
        }
    }

    protected abstract void onStart();
}
