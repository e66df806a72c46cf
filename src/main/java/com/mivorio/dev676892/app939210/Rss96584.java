package com.mivorio.dev676892.app939210;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

/**
 * Photo feed screen: a two-column grid of feed items whose taps open a full-screen image detail
 * screen.
 */
public class Rss96584 extends RSSActivityBase {

    /**
     * Static, so every instance of this screen shares one binding helper, created on the first
     * call to getItemBindingUtils.
     */
    private static DefaultItemBindingUtils cachedItemBindingUtils = null;
    private static MivorioActivity.ReachabilityChecker parentReachabilityChecker = new MivorioActivity.ReachabilityChecker();
    /**
     * Stays null when the layout has no swipe_container view, so every use below checks for null
     * first.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    // Configuration Variables
    private final boolean useCache = true;
    private final boolean showBackButton = true;
    private final boolean showSearchBar = false;
    private boolean autoRefresh = true;
    private boolean loadOnStart = true;

    // Open detail activities like photo detail
    @Override
    protected final int getItemAction() {
        return ItemAction.DETAIL;
    }

    // Add photo options to intent
    @Override
    protected final void prepareIntent(Intent intent) {
        // These extras travel with the intent to the detail screen, so the key names must match
        // what that screen reads.
        intent.putExtra("PHOTO_WALLPAPER", true);
        intent.putExtra("PHOTO_DOWNLOAD", true);
        intent.putExtra("PHOTO_TEXT", false);
    }

    // Where to get content for this RSS feed
    @Override
    protected final String getFeedUrl() {
        return getString(R.string.Rss96584_rss_feed_url);
    }

    // Feed type name
    @Override
    protected final String getAnalyticsType() {
        return "RSS Photo Feed";
    }

    // Creates the RecyclerView adapter
    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The "16:9" string is passed to the grid adapter unchanged; the three this arguments make
        // this activity serve all three roles.
        return new ArticleGridAdapter(this, this, this, "16:9");
    }

    // Layout style
    @Override
    protected int getLayoutStyle() {
        return 1;
    }

    // Number of grid columns
    @Override
    protected int getLayoutColumns() {
        return 2;
    }

    // Minimum grid span size
    @Override
    protected float getLayoutMinSpanSize() {
        return 180.0f;
    }

    // Layout Span Configuration
    @Override
    protected float getLayoutMaxSpanSize() {
        return 0;
    }

    @Override
    protected int getLayoutMaxSpansLandscape() {
        return 5;
    }

    @Override
    protected int getLayoutMaxSpansPortrait() {
        return 4;
    }

    @Override
    protected int getLayoutMinSpans() {
        return 4;
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize() {
        return true;
    }

    @Override
    protected final String getFeedTitle() {
        return getString(R.string.Rss96584_activity_title);
    }

    // How to decorate grid items
    @Override
    protected int getDecorationType() {
        return 1;
    }

    // Spacing size between grid items
    @Override
    protected float getDecorationSize() {
        return 4.0f;
    }

    // Class to use for full screen image display
    @Override
    protected final Class<?> getDetailActivityClass() {
        return RSSPhotoContentActivity.class;
    }

    // Hooks

    // Called when feed stops to load.
    // Used to stop progress spinner or toggle views.
    @Override
    protected final void onFeedStopped() {
        // This hook may fire before onCreate assigns the view or when the layout has none; the
        // check avoids a NullPointerException.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    // Called when feed starts to load.
    // Used to set progress spinner or toggle views.
    @Override
    protected final void onFeedStarted() {
        // Same guard as onFeedStopped, so a load that starts early or without the swipe container
        // does not crash.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    // Activity Life Cycle Callbacks

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, so findViewById below depends on the content view already
        // being set by then.
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Rss96584_activity_title);

        // Feed Refresh Using Swipe Refresh Container
        swipeRefreshLayout = findViewById(R.id.swipe_container);
        // findViewById returns null when the id is absent, so the refresh gesture is only wired up
        // when the container exists.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    // A pull gesture passes true to refreshFeed, unlike any automatic load the
                    // base class starts.
                    refreshFeed(true);
                }
            });
        }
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    // Set the ItemBindingUtils class to use with the RSS items
    @Override
    public ItemBindingUtils getItemBindingUtils() {
        // Lazy creation: the helper is built once on first request and then reused by later
        // instances of this class.
        if (cachedItemBindingUtils == null) {
            cachedItemBindingUtils = new DefaultItemBindingUtils();
        }

        return cachedItemBindingUtils;
    }

    // Set the layout of the Activity
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_feed_main);
    }

    // Inflate options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are inflated before super runs, so the base class can already see and adjust this
        // menu.
        this.getMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    // Get the class names of this activity's parents
    @Override
    public String[] getParentClassNamesArray() {
        // This array resource is shared, so the other feed screens in this package report the same
        // parent list.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    // Needed to tell parent RSS class about itself
    @Override
    protected final Intent getUpIntent() {
        // The up intent points at this same class, so the base class can rebuild this screen when
        // navigating up.
        return IntentFactory.createIntent(this, Rss96584.class);
    }

    // Needed to tell parent RSS class about itself
    @Override
    protected final int getThemeResourceId() {
        return R.style.ActivityTheme_Rss96584;
    }

    // Needed to tell parent RSS class there is no custom title bar coloring
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentReachabilityChecker.isReachable(this, "material");
    }

}
