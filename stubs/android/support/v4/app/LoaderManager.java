// Stand-in for the support library's LoaderManager: starts loaders by id and resets them when the activity goes.
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.content.e;

import java.util.LinkedHashMap;
import java.util.Map;

public class LoaderManager {

    public interface LoaderCallbacks<D> {
        e<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(e<D> loader, D data);

        void onLoaderReset(e<D> loader);
    }

    private final Map<Integer, e<?>> loaders = new LinkedHashMap<>();

    LoaderManager() {
    }

    @SuppressWarnings("unchecked")
    public <D> e<D> initLoader(int id, Bundle args, LoaderCallbacks<D> cb) {
        // An existing loader keeps its old callbacks in this stub; the library switches to cb.
        e<D> loader = (e<D>) loaders.get(id);
        if (loader == null) {
            loader = cb.onCreateLoader(id, args);
            loader.n = id;
            loaders.put(id, loader);
            loader.start(cb);
        }
        return loader;
    }

    void destroy() {
        for (e<?> loader : loaders.values()) {
            loader.destroy();
        }
        loaders.clear();
    }
}
