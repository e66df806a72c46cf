/*
 * Configures a photo feed screen through RSSActivityBase hooks: grid layout numbers, feed URL and
 * title from string resources, the detail activity and its intent extras, the adapter and the
 * theme. Its only instance state is the swipe layout, which onCreate finds and then onFeedStarted
 * and onFeedStopped switch to show or hide the spinner. A pull on that layout calls
 * refreshFeed(true).
 */
package com.mivorio.dev676892.app939210;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;

public class Rss96448 extends RSSActivityBase {
    /**
     * Static, so one checker serves every instance of this activity.
     */
    private static MivorioActivity.ReachabilityChecker reachabilityChecker = new MivorioActivity.ReachabilityChecker();
    /**
     * Shared cache for getItemBindingUtils; null only before its first call.
     */
    private static DefaultItemBindingUtils itemBindingUtilsCache = null;
    /**
     * Null until onCreate finds it, and stays null if the layout has no swipe_container, so each
     * use checks for null first.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return reachabilityChecker.isReachable(this, "material");
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize() {
        return true;
    }

    @Override
    protected int getLayoutColumns() {
        return 2;
    }

    @Override
    protected int getLayoutMinSpans() {
        return 4;
    }

    @Override
    protected int getLayoutMaxSpansPortrait() {
        return 4;
    }

    @Override
    protected int getLayoutMaxSpansLandscape() {
        return 5;
    }

    @Override
    protected float getLayoutMinSpanSize() {
        return 180;
    }

    @Override
    protected float getLayoutMaxSpanSize() {
        return 0;
    }

    @Override
    protected int getLayoutStyle() {
        return 1;
    }

    @Override
    protected float getDecorationSize() {
        return 4.0f;
    }

    @Override
    protected int getDecorationType() {
        return 1;
    }

    @Override
    protected final String getFeedUrl() {
        return getString(R.string.Rss96448_rss_feed_url);
    }

    @Override
    protected final String getFeedTitle() {
        return getString(R.string.Rss96448_activity_title);
    }

    @Override
    protected final String getAnalyticsType() {
        return "RSS Photo Feed";
    }

    @Override
    protected final int getItemAction() {
        return ItemAction.DETAIL;
    }

    @Override
    protected final void prepareIntent(Intent intent) {
        // Extras are matched by exact key, so the receiving screen must read these three names
        // with the same spelling.
        intent.putExtra("PHOTO_WALLPAPER", true);
        intent.putExtra("PHOTO_DOWNLOAD", true);
        intent.putExtra("PHOTO_TEXT", false);
    }

    @Override
    protected final Class<?> getDetailActivityClass() {
        return RSSPhotoContentActivity.class;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_feed_main);
    }

    @Override
    protected final Intent getUpIntent() {
        return IntentFactory.createIntent(this, Rss96448.class);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The superclass runs after the items are inflated, and its return value, which Android
        // uses to decide whether to show the menu, is passed through unchanged.
        inflater.inflate(R.menu.rss_list_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected final void onFeedStarted() {
        // Can run before onCreate sets the field or when no swipe view exists; the null check
        // makes both cases a no-op.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    protected final void onFeedStopped() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The lookup below finds the view only if a content view holding swipe_container is
        // already set by this point.
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Rss96448_activity_title);
        swipeRefreshLayout = findViewById(R.id.swipe_container);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public final void onRefresh() {
                        // SwipeRefreshLayout shows its spinner on the pull by itself; the spinner
                        // clears only when onFeedStopped calls setRefreshing(false).
                        refreshFeed(true);
                    }
                }
            );
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Nothing needs saving for the swipe field, since onCreate looks it up again after
        // recreation.
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new ArticleGridAdapter(this, this, this, "16:9");
    }

    @Override
    public ItemBindingUtils getItemBindingUtils() {
        // The first call creates the object; later calls from any instance of this class return
        // the same one.
        if (itemBindingUtilsCache == null) {
            itemBindingUtilsCache = new DefaultItemBindingUtils();
        }

        return itemBindingUtilsCache;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(
                R.array.activity_000_classes
        );
    }

    @Override
    protected final int getThemeResourceId() {
        return R.style.ActivityTheme_Rss96448;
    }
}
