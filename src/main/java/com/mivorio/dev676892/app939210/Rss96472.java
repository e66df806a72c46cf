/*
 * Configures a photo-grid RSS screen on top of RSSActivityBase by overriding its hooks. String
 * resources supply the feed URL and title, and ArticleGridAdapter draws the items with a "16:9"
 * ratio string. Fixed numbers set the grid's spans, spacing and style. onCreate runs the base
 * setup first, then sets the toolbar title and wires the swipe container so a pull calls
 * refreshFeed(true), while onFeedStarted and onFeedStopped switch its spinner on and off. Static
 * fields hold one binding-utils object and one reachability checker, shared by every instance of
 * this class.
 */
package com.mivorio.dev676892.app939210;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Rss96472 extends RSSActivityBase {
    /**
     * Filled lazily by getItemBindingUtils. Because it is static, it outlives any one activity
     * instance, and each feed class declares its own copy rather than sharing one.
     */
    private static DefaultItemBindingUtils cachedBindingUtils;
    /**
     * Created once when the class loads, then reused by isParentReachable for every instance.
     */
    private static MivorioActivity.ReachabilityChecker reachabilityChecker = new MivorioActivity.ReachabilityChecker();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The constructor fixes these to true, true and false, and prepareIntent puts the same three
     * values into the intent as literals.
     */
    private final boolean photoWallpaperEnabled;
    private final boolean photoDownloadEnabled;
    private final boolean photoTextShown;
    private boolean firstLoad;
    private boolean firstResume;

    public Rss96472() {
        photoWallpaperEnabled = true;
        photoDownloadEnabled = true;
        photoTextShown = false;
        firstLoad = true;
        firstResume = true;
    }

    @Override
    protected final int getItemAction() {
        return ItemAction.DETAIL;
    }

    @Override
    protected final void prepareIntent(Intent intent) {
        // Extras are found by exact key string, so these three keys and any code that reads them
        // must stay in step.
        intent.putExtra("PHOTO_WALLPAPER", true);
        intent.putExtra("PHOTO_DOWNLOAD", true);
        intent.putExtra("PHOTO_TEXT", false);
    }

    @Override
    protected final String getFeedUrl() {
        return getString(R.string.Rss96472_rss_feed_url);
    }

    @Override
    protected final String getAnalyticsType() {
        return "RSS Photo Feed";
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The activity itself is passed for all three collaborator parameters, so it must
        // implement the types those parameters declare.
        return new ArticleGridAdapter(this, this, this,
                "16:9");
    }

    @Override
    protected final String getFeedTitle() {
        return getString(R.string.Rss96472_activity_title);
    }

    @Override
    protected final void onFeedStopped() {
        // The null check covers a layout without swipe_container and any call made before onCreate
        // assigns the field.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected final void onFeedStarted() {
        // Setting refreshing from code shows the spinner without a swipe gesture, and it stays up
        // until onFeedStopped clears it.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    protected final Class<?> getDetailActivityClass() {
        return RSSPhotoContentActivity.class;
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
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public ItemBindingUtils getItemBindingUtils() {
        // Static cache, so one DefaultItemBindingUtils instance is shared by every instance of this
        // activity; the lazy check is not synchronized and assumes calls on the main thread.
        if (cachedBindingUtils == null) {
            cachedBindingUtils = new DefaultItemBindingUtils();
        }
        return cachedBindingUtils;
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
        return 180.0f;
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
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final Intent getUpIntent() {
        // Up navigation is built by IntentFactory to target this class itself.
        return IntentFactory.createIntent(this, Rss96472.class);
    }

    @Override
    protected final int getThemeResourceId() {
        return R.style.ActivityTheme_Rss96472;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static checker, passing this activity and the fixed key
        // "material".
        return reachabilityChecker.isReachable(this, "material");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only after the base onCreate returns, and uses the same string resource that
        // getFeedTitle reads.
        setToolbarTitle(R.string.Rss96472_activity_title);

        // If the layout lacks this id, the field stays null, and both the refresh wiring and the
        // spinner callbacks are skipped.
        swipeRefreshLayout = findViewById(R.id.swipe_container);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    // A swipe reloads the feed through the base class. SwipeRefreshLayout keeps
                    // its spinner showing until onFeedStopped calls setRefreshing(false).
                    refreshFeed(true);
                }
            });
        }
    }

    @Override
    protected void setContentView() {
        // This layout must contain swipe_container for the pull-to-refresh wiring in onCreate to
        // take effect.
        setContentView(R.layout.photo_feed_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This screen's items are inflated before the base call, so the base sees them already in
        // the menu, and its return value decides whether the menu is shown.
        getMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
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
    public void onSaveInstanceState(final Bundle outState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);
    }
}
