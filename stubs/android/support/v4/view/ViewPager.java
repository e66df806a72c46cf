// Stand-in for the support library's ViewPager: shows the adapter's fragment for the current page, swipes page by page.
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {

    public interface e {
        void a(int state);

        void a(int position, float offset);

        void b(int position);
    }

    private static final int SWIPE_PX = 50;

    private FragmentStatePagerAdapter adapter;
    private e listener;
    private int currentItem;
    private int shownItem = -1;
    private int offscreenPageLimit = 1;
    private float downX;
    private float downY;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            shownItem = -2;
            showCurrent();
        }
    };

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentStatePagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
            if (shownItem >= 0) {
                this.adapter.showPage(getId(), -1);
            }
        }
        this.adapter = adapter;
        currentItem = 0;
        shownItem = -1;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            showCurrent();
        }
    }

    public FragmentStatePagerAdapter getAdapter() {
        return adapter;
    }

    public void setOffscreenPageLimit(int limit) {
        // The limit is stored but unused here, since only the current page's fragment is ever
        // shown; the library keeps that many neighbouring pages on each side.
        offscreenPageLimit = limit;
    }

    public void setOnPageChangeListener(e listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * smoothScroll is ignored and the page switches at once, while the library animates the scroll
     * when it is true.
     */
    public void a(int item, boolean smoothScroll) {
        currentItem = item;
        showCurrent();
        if (listener != null) {
            listener.b(currentItem);
        }
    }

    private void showCurrent() {
        int count = adapter == null ? 0 : adapter.getCount();
        currentItem = Math.max(0, Math.min(currentItem, count - 1));
        int page = count == 0 ? -1 : currentItem;
        if (adapter == null || page == shownItem) {
            return;
        }
        if (getId() == NO_ID) {
            setId(generateViewId());
        }
        shownItem = page;
        adapter.showPage(getId(), page);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    // Returns true once the gesture is a horizontal swipe; on its end moves one page.
    private boolean track(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        boolean swipe = Math.abs(dx) > SWIPE_PX && Math.abs(dx) > Math.abs(dy);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return swipe;
            case MotionEvent.ACTION_UP:
                if (swipe) {
                    a(currentItem + (dx < 0 ? 1 : -1), true);
                }
                return swipe;
            default:
                return false;
        }
    }
}
