/*
 * Base for detail screens that page through one channel's feed entries. onCreate reads the extras
 * sent by the list activity, such as position, channel id, title, flags and up intent, then builds
 * the pager and adapter through subclass hooks and starts loader 1. When loading finishes, the
 * cursor goes to the adapter. The options menu adds a share action that sends the current entry's
 * title and link as plain text.
 */
package com.mivorio.dev676892.app939210;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

public abstract class RSSContentActivity extends MivorioActivity
    implements
        LoaderManager.LoaderCallbacks,
        ViewPager.e {

    protected ViewPager pager;
    protected CursorPagerAdapter pagerAdapter;
    String activityTitle = "";
    boolean openLinkInApp = false;
    int pendingPage = -1;

    /**
     * Stays 0 when there are no extras, and becomes -1 when the extras lack CHANNELID. Either way
     * it is the value the entry query filters on.
     */
    private long channelId = 0;
    private int position = -1;
    private Intent upIntent;
    private boolean suppressAdMob;
    private boolean suppressAds;
    private boolean onlyFeedItems = false;

    /**
     * Falls back from content to description to summary whenever the previous value is null or
     * empty. For example, empty content and description "x" give "x", and all three null give "".
     */
    protected static String getItemBody(Cursor cursor) {
        String body = cursor.getString(cursor.getColumnIndexOrThrow("content"));
        if (body == null || body.equals("")) {
            body = cursor.getString(cursor.getColumnIndexOrThrow("description"));
        }

        if (body == null || body.equals("")) {
            body = cursor.getString(cursor.getColumnIndexOrThrow("summary"));
            if (body == null) {
                body = "";
            }
        }

        return body;
    }

    protected abstract CursorPagerAdapter createAdapter();
    protected abstract ViewPager getPager();
    protected abstract int getOptionsMenuResId();
    protected abstract void onExtrasRead(Bundle extras);

    @Override
    public void a(int state) {
    }

    @Override
    public void a(int page, float offset) {
    }

    @Override
    public void b(int page) {
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.activityTitle;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onClick(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the items position after the list is built
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // Defaults to 0 when the extras lack POSITION, but stays -1 when there are no extras
            // at all.
            position = extras.getInt("POSITION", 0);
            this.channelId = extras.getLong("CHANNELID", -1);
            this.activityTitle = extras.getString("FEED_LIST_ACTIVITY_TITLE");
            this.openLinkInApp = extras.getBoolean("OPEN_LINK_IN_APP", false);
            this.suppressAdMob = extras.getBoolean("SUPPRESS_ADMOB", false);
            this.suppressAds = extras.getBoolean("SUPPRESS_ADS", false);
            this.upIntent = extras.getParcelable("UP_INTENT");
            this.onlyFeedItems = extras.getBoolean("ONLY_SHOW_ITEMS_IN_FEED", false);
            // Called only when extras exist, after the shared values are read.
            this.onExtrasRead(extras);
        }

        // A missing title becomes "", so the toolbar and getActivityTitleForAnalytics never
        // receive null.
        if (this.activityTitle == null) {
            this.activityTitle = "";
        }

        this.setToolbarTitle(this.activityTitle);

        // Lookup the pager
        pager = getPager();

        // Set the number of pages that should be retained to either side of
        // the current page in memory. Pages outside this range will be destroyed.
        pager.setOffscreenPageLimit(2);

        // Set up the ViewPager with the sections adapter.
        pagerAdapter = createAdapter();
        // The adapter must be attached before the loader starts, because onLoadFinished swaps the
        // cursor into pagerAdapter.
        pager.setAdapter(pagerAdapter);

        // Watch for page changes.
        pager.setOnPageChangeListener(this);

        // Initialize Loader.
        this.getSupportLoaderManager().initLoader(1, null, this);

        // SUPPRESS_ADS skips ads entirely, and SUPPRESS_ADMOB is passed on to AdHelper.
        if (!suppressAds) {
            LinearLayout layout = findViewById(R.id.contentAdLayout);
            AdHelper.loadAdsWithOptions(this, layout, AdConfig.Placement.CONTENT, this.suppressAdMob);
        }
    }

    @Override
    public android.support.v4.content.e<Cursor> onCreateLoader(int id, Bundle args) {
        return new android.support.v4.content.d(this,
                RssContract.EntryColumns.entriesUri,
                new String[]{
                        "_id",
                        "title",
                        "summary",
                        "description",
                        "content",
                        "link",
                        "media_link",
                        "pubdate",
                        "_data",
                        "thumb"
                },
                getWhere(),
                getFilterArgs());
    }

    /**
     * Must agree with getFilterArgs: both read the same preference under the channel id and add
     * the last_update condition only when onlyFeedItems is set and a date is stored. For example,
     * channel 7 with a stored date gives "channel_id = ? AND last_update >= ?" with two args.
     */
    private String getWhere() {
        String where = "channel_id = ?";
        if (this.onlyFeedItems) {
            SharedPreferences lastUpdatesSp = this.getSharedPreferences("com.mivorio.dev676892.app939210.RssRefreshDates", MODE_PRIVATE);
            String lastUpdate = null;
            if (lastUpdatesSp != null) {
                lastUpdate = lastUpdatesSp.getString(Long.toString(this.channelId), null);
            }

            if (lastUpdate != null) {
                where += " AND last_update >= ?";
            }
        }

        return where;
    }

    private String[] getFilterArgs() {
        String channelRefString = Long.toString(this.channelId);
        // Holds only the channel id unless the stored-date branch below adds a second argument for
        // getWhere's extra placeholder.
        String[] filter = {channelRefString};

        if (this.onlyFeedItems) {
            SharedPreferences lastUpdatesSp = this.getSharedPreferences("com.mivorio.dev676892.app939210.RssRefreshDates", MODE_PRIVATE);
            String lastUpdate = null;
            if (lastUpdatesSp != null) {
                lastUpdate = lastUpdatesSp.getString(channelRefString, null);
            }

            if (lastUpdate != null) {
                filter = new String[]{channelRefString, lastUpdate};
            }
        }

        return filter;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The subclass chooses the base menu; the share item is always added and kept visible in
        // the action bar.
        this.getMenuInflater().inflate(this.getOptionsMenuResId(), menu);
        MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        if (!suppressAds) {
            LinearLayout layout = findViewById(R.id.contentAdLayout);
            AdHelper.loadAdsWithOptions(this, layout, AdConfig.Placement.CONTENT, this.suppressAdMob);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(android.support.v4.content.e loader, Object data) {
        Cursor cursor = (Cursor) data;
        switch (loader.n) {
            case 1:
                // The adapter may be null, so the cursor is only swapped when it exists.
                if (pagerAdapter != null) {
                    pagerAdapter.swapCursor(cursor);
                }

                if (pager != null) {
                    pager.a(position, false);
                    this.b(position);
                }

                break;
        }
    }

    @Override
    public void onLoaderReset(android.support.v4.content.e loader) {
        // Drops the adapter's cursor when the loader's data is reset.
        pagerAdapter.swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home starts the up intent only when one was passed; without one it runs the
                // share code below.
                if (upIntent != null) {
                    ActivityHelper.startActivity(this, upIntent);
                    return true;
                }
                // Let it fall through to sharing
            case R.id.share:
                int page = pager.getCurrentItem();
                Intent shareIntent = null;
                Cursor cursor = pagerAdapter.getCursor();
                // With no current page or no entries, no intent is built, yet the item still
                // reports as handled.
                if (page >= 0 && cursor != null && cursor.getCount() > 0) {
                    cursor.moveToPosition(page);
                    String feedTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    String url = cursor.getString(cursor.getColumnIndexOrThrow("link"));

                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");

                    // The text is "title: link", or just the link when the title is empty.
                    if (!feedTitle.equals("")) {
                        feedTitle += ": ";
                    }
                    shareIntent.putExtra(Intent.EXTRA_TEXT, feedTitle + url);
                }

                if (shareIntent != null) {
                    startActivity(shareIntent);
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
