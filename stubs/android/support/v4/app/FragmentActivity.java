// Stand-in for the support library's FragmentActivity: an Activity with a loader manager and a fragment manager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    private LoaderManager loaderManager;
    private FragmentManager fragmentManager;

    public LoaderManager getSupportLoaderManager() {
        if (loaderManager == null) {
            loaderManager = new LoaderManager();
        }
        return loaderManager;
    }

    public FragmentManager getSupportFragmentManager() {
        if (fragmentManager == null) {
            // Unlike the support library, whose FragmentActivity runs its own fragment manager
            // apart from the framework one, this stub wraps the framework manager from
            // getFragmentManager.
            fragmentManager = new FragmentManager(getFragmentManager());
        }
        return fragmentManager;
    }

    @Override
    protected void onDestroy() {
        if (loaderManager != null) {
            loaderManager.destroy();
            loaderManager = null;
        }
        super.onDestroy();
    }
}
