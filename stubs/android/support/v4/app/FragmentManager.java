// Stand-in for the support library's FragmentManager: wraps the framework one to show pages in a container.
package android.support.v4.app;

/**
 * The support library's FragmentManager is abstract, with no show method.
 */
public class FragmentManager {

    private final android.app.FragmentManager fm;

    public FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    // Puts the fragment into the container view, or empties the container when fragment is null.
    void show(int containerId, android.app.Fragment fragment) {
        if (fm == null || fm.isDestroyed()) {
            return;
        }
        if (fragment != null) {
            fm.beginTransaction().replace(containerId, fragment).commitNowAllowingStateLoss();
        } else {
            android.app.Fragment old = fm.findFragmentById(containerId);
            if (old != null) {
                fm.beginTransaction().remove(old).commitNowAllowingStateLoss();
            }
        }
    }
}
