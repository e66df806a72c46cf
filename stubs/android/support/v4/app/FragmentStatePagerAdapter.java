// Stand-in for the support library's FragmentStatePagerAdapter: gives a ViewPager one fragment per page.
package android.support.v4.app;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Unlike the support library class, this does not extend PagerAdapter.
 */
public abstract class FragmentStatePagerAdapter {

    private final FragmentManager fragmentManager;
    private final DataSetObservable observable = new DataSetObservable();

    public FragmentStatePagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    // Shows page position in the container view; a negative position empties the container.
    public void showPage(int containerId, int position) {
        if (fragmentManager != null) {
            fragmentManager.show(containerId, position < 0 ? null : getItem(position));
        }
    }
}
