/*
 * Builds one photo-feed screen on RSSActivityBase by overriding hooks that return its own feed
 * URL, title and theme, a grid adapter, fixed layout values, and the detail activity and extras
 * used when an item is opened. onCreate finds the swipe container and routes a pull gesture to
 * refreshFeed(true). onFeedStarted and onFeedStopped switch the spinner on that container, so
 * those methods and onCreate share swipeContainer. Both static fields are class-wide, so all
 * instances of this screen use one checker and one binding helper.
 */
package com.mivorio.dev676892.app939210;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;

public class Rss95711 extends RSSActivityBase {

    private final boolean loadOnStart = true;
    private final boolean showToolbar = true;
    private final boolean showTitle = false;
    private boolean enableRefresh = true;
    private boolean enableFooter = true;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Built once at class load and shared by every instance; in this class only isParentReachable
     * reads it.
     */
    private static MivorioActivity.ReachabilityChecker parentChecker = new MivorioActivity.ReachabilityChecker();
    /**
     * Left null until getItemBindingUtils first runs; as a static field, the helper made then
     * serves all later instances too.
     */
    private static DefaultItemBindingUtils itemBindingUtils;

    @Override
    protected final int getItemAction() {
        return ItemAction.DETAIL;
    }

    @Override
    protected final void prepareIntent(Intent intent) {
        // Sets three boolean extras on the given intent; because the keys are plain strings, the
        // reading side must use these exact names.
        intent.putExtra("PHOTO_WALLPAPER", true);
        intent.putExtra("PHOTO_DOWNLOAD", true);
        intent.putExtra("PHOTO_TEXT", false);
    }

    @Override
    protected final String getFeedUrl() {
        return getString(R.string.Rss95711_rss_feed_url);
    }

    @Override
    protected final String getAnalyticsType() {
        return "RSS Photo Feed";
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // This activity fills the three leading constructor arguments, and "16:9" reaches the
        // adapter as a ratio string.
        return new ArticleGridAdapter(this, this, this, "16:9");
    }

    @Override
    protected final String getFeedTitle() { return getString(R.string.Rss95711_activity_title); }

    @Override
    protected final void onFeedStopped() {
        // swipeContainer is assigned only in onCreate and may be null, so the check turns a stop
        // without a container into a no-op.
        if (swipeContainer != null)
            swipeContainer.setRefreshing(false);
    }

    @Override
    protected final void onFeedStarted() {
        if (swipeContainer != null)
            swipeContainer.setRefreshing(true);
    }

    @Override
    protected final Class<?> getDetailActivityClass() {
        return RSSPhotoContentActivity.class;
    }

    @Override
    protected float getDecorationSize() {
        return 4;
    }

    @Override
    protected int getDecorationType() {
        return 1;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public ItemBindingUtils getItemBindingUtils() {
        // Creates the helper only on the first call; afterwards the same instance is returned to
        // every caller, across instances of this class.
        if (itemBindingUtils == null) itemBindingUtils = new DefaultItemBindingUtils();
        return itemBindingUtils;
    }

    @Override
    protected int getLayoutColumns() {
        return 2;
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize() {
        return true;
    }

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
    protected float getLayoutMinSpanSize() {
        return 180;
    }

    @Override
    protected int getLayoutMinSpans() {
        return 4;
    }

    @Override
    protected int getLayoutStyle() {
        return 1;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Reads a shared array resource; it is not specific to this class, so every one of these
        // feed screens gives back the same list.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final Intent getUpIntent() {
        // Up navigation leads to this same class, with the intent made by IntentFactory.
        return IntentFactory.createIntent(this, Rss95711.class);
    }

    @Override
    protected final int getThemeResourceId() {
        return R.style.ActivityTheme_Rss95711;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Rss95711_activity_title);

        // A layout without swipe_container makes this null; then no listener is registered and the
        // feed hooks do not touch a spinner.
        swipeContainer = findViewById(R.id.swipe_container);
        if (swipeContainer != null) {
            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull gesture requests a feed reload from the base class, passing true.
                    refreshFeed(true);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.rss_list_options_menu, menu);
        // The local menu resource is inflated first, and the method returns the base class's
        // result for the same menu.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore state members from saved instance
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        // Feeds the base class's setContentView hook with the shared photo_feed_main layout,
        // inside which onCreate searches for swipe_container.
        setContentView(R.layout.photo_feed_main);
    }

}
