// Stand-in for the support library's GridLayoutManager: tells a RecyclerView how many columns to show.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {

    private int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        // The library rejects a spanCount below 1.
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        if (this.spanCount != spanCount) {
            this.spanCount = spanCount;
            if (recyclerView != null) {
                recyclerView.rebuild();
            }
        }
    }
}
