/*
 * Lists one channel's feed entries and keeps them fresh through RssService. onCreate and onResume
 * register the start receiver and call refreshFeed. refreshFeed inserts the feed URL as a channel,
 * sets channelId and checks last_update. When the data is older than five minutes, or a refresh is
 * forced, it clears last_update, registers a response receiver and starts the service. Broadcasts
 * that carry this feed's URL show or hide the refresh indicator, and completion stamps a new
 * last_update. Entries for channelId load through loader 1 into the list, and onPause unregisters
 * both receivers and stops the service.
 */
package com.mivorio.dev676892.app939210;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

public abstract class RSSActivityBase extends MivorioRecyclerActivity
    implements LoaderManager.LoaderCallbacks, ArticleGridAdapter.ClickListener, ArticleGridAdapter.LongClickListener {

    /**
     * Stays -1 until onCreate finds this class in activity_000_classes. onClick passes it to
     * ActivityTitles.getTitle, so an unmatched class sends -1.
     */
    int activityIndex = -1; // Set in onCreate().

    /**
     * Non-null only while a refresh started by refreshFeed is running. refreshFeed does nothing
     * while it is set, so it also serves as the in-flight guard.
     */
    private RSSResponseReceiver responseReceiver;
    private RSSStartReceiver startReceiver;
    /**
     * Null until onCreateOptionsMenu runs. Until then showRefresh only records refreshPending.
     */
    private MenuItem refreshItem;
    /**
     * Remembers a showRefresh call made before the menu existed, so onCreateOptionsMenu can replay
     * it.
     */
    private boolean refreshPending;
    /**
     * Row id parsed from the channel insert URI in refreshFeed. It stays -1 until that succeeds,
     * and both the loader selection and the detail intent use it.
     */
    private long channelId = -1;

    private void registerStartReceiver() {
        // The null check stops the onCreate and onResume calls from registering a second receiver.
        // onPause unregisters it and nulls it, so the next onResume registers it again.
        if (startReceiver == null) {
            // Register start receiver.
            IntentFilter filter = new IntentFilter("com.mivorio.dev676892.app939210.intent.action.FEED_STARTING");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            startReceiver = new RSSStartReceiver();
            registerReceiver(startReceiver, filter);
        }
    }

    protected abstract Class<?> getDetailActivityClass();
    protected abstract void prepareIntent(Intent intent);

    @Override
    public final void onClick(Cursor cursor, int position) {
        // Negative positions are ignored. DETAIL and WEB_VIEW both target the subclass's detail
        // activity and differ only in OPEN_LINK_IN_APP. BROWSER opens the link directly and leaves
        // intent null, so the extras block below is skipped.
        if (position >= 0) {
            String url = cursor.getString(cursor.getColumnIndexOrThrow("link"));
            Intent intent = null;

            switch (getItemAction()) {
                case ItemAction.DETAIL:
                    intent = new Intent(this, getDetailActivityClass());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("OPEN_LINK_IN_APP", false);
                    break;
                case ItemAction.WEB_VIEW:
                    intent = new Intent(this, getDetailActivityClass());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("OPEN_LINK_IN_APP", true);
                    break;
                case ItemAction.BROWSER:
                    try {
                        BrowserHelper.openUrl(this, url);
                    } catch (ActivityNotFoundException e) {
                        // Shown when no installed app can handle the URL.
                        Toast.makeText(this, R.string.error_loading_url, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

            // RSSContentActivity.onCreate reads these extras. POSITION picks its starting page,
            // and CHANNELID limits its entries to this channel.
            if (intent != null) {
                intent.putExtra("POSITION", position);
                intent.putExtra("CHANNELID", channelId);
                intent.putExtra("FEED_LIST_ACTIVITY_TITLE", ActivityTitles.getTitle(this, activityIndex));
                intent.putExtra("SUPPRESS_ADMOB", false);
                intent.putExtra("SUPPRESS_ADS", false);
                intent.putExtra("UP_INTENT", getUpIntent());
                intent.putExtra("ONLY_SHOW_ITEMS_IN_FEED", false);
                intent.putExtra("ThemeResourceId", getThemeResourceId());

                // Runs after the shared extras, so a subclass can add extras or replace any of
                // them.
                prepareIntent(intent);

                try {
                    // A missing detail activity is swallowed, so the tap then does nothing.
                    ActivityHelper.startActivity(this, intent);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        }
    }

    @Override
    public final void onLongClick(Cursor cursor, int position) {
        if (position >= 0) {
            // Shares the item's link as plain text through a chooser titled share_using.
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);

            shareIntent.setType("text/plain");

            String url = cursor.getString(cursor.getColumnIndexOrThrow("link"));

            // Do not put the colon on the end of the url if the url is empty
            if (url != null && !url.equals("")) {
                url += ": ";
            }

            shareIntent.putExtra(Intent.EXTRA_TEXT, url);

            // Always use string resources for UI text.
            String title = getString(R.string.share_using);

            // Create and start the chooser
            Intent chooser = Intent.createChooser(shareIntent, title);
            startActivity(chooser);
        }
    }

    /***
     * Returns the type for use in the Analytics reports.
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return getAnalyticsType();
    }

    /***
     * Returns the type for use in the Analytics reports.
     */
    protected abstract String getAnalyticsType();

    /***
     * Returns the title of the activity.
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getFeedTitle();
    }

    /***
     * When overridden in derived classes provides the item action.
     * @return The item action.
     */
    protected abstract int getItemAction();

    /***
     * Returns the title of the feed.
     */
    protected abstract String getFeedTitle();

    protected final void unregisterResponseReceiver() {
        if (responseReceiver != null) {
            unregisterReceiver(responseReceiver);
            responseReceiver = null;
        }
    }

    protected final void showRefresh() {
        if (refreshItem != null) {
            // Only reached once the menu exists; it also clears the pending flag, so
            // onCreateOptionsMenu replays the call at most once.
            android.support.v4.view.g.b(refreshItem);
            refreshPending = false;
        } else {
            // Records the call for onCreateOptionsMenu to replay once refreshItem is set.
            refreshPending = true;
        }
    }

    protected final void hideRefresh() {
        if (refreshItem != null) {
            android.support.v4.view.g.a(refreshItem);
        }

        // onFeedStopped runs on every call, including from onPause when no refresh was shown.
        onFeedStopped();

        // Clearing the flag here keeps a later menu creation from turning the indicator back on.
        refreshPending = false;
    }

    protected abstract void onFeedStopped();

    protected abstract void onFeedStarted();

    protected abstract String getFeedUrl();

    protected abstract Intent getUpIntent();

    protected abstract int getThemeResourceId();

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * This activity's feed URL. onCreate sets it, and the receivers compare broadcast URLs
     * against it.
     */
    private String feedUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before refreshFeed and before any receiver fires, because both compare
        // broadcast URLs against it.
        feedUrl = getFeedUrl();

        // For example, with package name com.x and an array entry Foo, the class com.x.Foo gets
        // that entry's index. When no entry matches, the index stays -1.
        if (activityIndex == -1) {
            String[] items = getResources().getStringArray(R.array.activity_000_classes);
            String name = getClass().getName();
            String prefix = getPackageName() + ".";
            for (int i = 0, n = items.length; i < n; i++) {
                if (name.equals(prefix + items[i])) {
                    activityIndex = i;
                    break;
                }
            }
        }

        registerStartReceiver();

        // Runs before initLoader because refreshFeed sets channelId, which onCreateLoader puts
        // into the selection arguments. With an empty feed URL, neither call does any work.
        refreshFeed(false);

        if (feedUrl != null && !feedUrl.equals("")) {
            getSupportLoaderManager().initLoader(1, null, this);
        }

        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdHelper.loadAds(this, layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public android.support.v4.content.e<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = {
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
        };

        // channelId is read when the loader is created, so it holds whatever value refreshFeed
        // left at that point.
        String[] selectionArgs = new String[]{Long.toString(channelId)};

        return new android.support.v4.content.d(this,
                RssContract.EntryColumns.entriesUri,
                projection,
                "channel_id = ?",
                selectionArgs);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        refreshItem = menu.findItem(R.id.refresh);

        if (refreshPending) {
            showRefresh();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdHelper.loadAds(this, layout);
    }

    @Override
    public void onLoadFinished(android.support.v4.content.e loader, Object data) {
        Cursor cursor = (Cursor) data;
        // Only loader id 1 is handled; its cursor replaces the list's cursor.
        switch (loader.n) {
            case 1:
                swapCursor(cursor);
                break;
        }
    }

    @Override
    public void onLoaderReset(android.support.v4.content.e loader) {
        // Drops the list's cursor when the loader's data is reset.
        swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.refresh) {
            // A forced refresh skips the five-minute freshness check in refreshFeed.
            refreshFeed(true);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregister start receiver
        if (startReceiver != null) {
            // Nulling the field lets registerStartReceiver register a new one in onResume.
            unregisterReceiver(startReceiver);
            startReceiver = null;
        }

        // Also clears responseReceiver, so the refreshFeed call in onResume is not blocked by the
        // guard.
        unregisterResponseReceiver();

        // Always turn off the refresh indicator
        hideRefresh();

        // Always stop the refresh service when the activity is paused.
        stopService(new Intent(this, RssService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerStartReceiver();
        refreshFeed(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public final void refreshFeed(boolean forceRefresh) {
        // Does nothing while a refresh is already in flight or when there is no feed URL.
        if (responseReceiver == null && feedUrl != null && !feedUrl.equals("")) {
            boolean needToRefreshFeed = false;

            ContentResolver cr = getContentResolver();
            ContentValues values = new ContentValues();
            values.put("title", feedUrl);
            values.put("link", feedUrl);
            // Both title and link are set to the feed URL. channelId comes from the id at the end
            // of the returned URI.
            Uri insertUri = cr.insert(RssContract.ChannelColumns.channelsUri, values);
            String now = DateHelper.getNowString();

            // If the data is up to date, don't request an update. The exception is
            // if the user explicitly refreshes the feed.
            Cursor data = cr.query(insertUri, null, null, null, null);
            // When the query returns no row, needToRefreshFeed stays false and channelId keeps its
            // previous value.
            if (data != null && data.moveToFirst()) {
                channelId = ContentUris.parseId(insertUri);
                if (!forceRefresh) {
                    String lastUpdate = data.getString(data.getColumnIndexOrThrow("last_update"));
                    // If not updated in the last 5 minutes, perform refresh
                    if (lastUpdate == null || lastUpdate.equals("")) {
                        needToRefreshFeed = true;
                    } else {
                        // Worked example: a last update of 10:00 gives a tolerance of 10:05. A now
                        // of 10:04 gives a positive compareTo, so there is no refresh. A now of
                        // 10:06 gives a negative one, so the feed refreshes. Exactly 10:05 gives
                        // 0, so there is no refresh.
                        final int UPDATE_TOLERANCE = 5;
                        Date lastUpdateDate = DateHelper.parseDate(lastUpdate);
                        if (lastUpdateDate != null) {
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(lastUpdateDate);
                            cal.add(Calendar.MINUTE, UPDATE_TOLERANCE);
                            Date toleranceDate = cal.getTime();

                            // now is parsed from its string form like the stored date. If either
                            // date is null, diff stays -1 and a refresh is requested.
                            Date nowDate = DateHelper.parseDate(now);

                            int diff = -1;
                            if (toleranceDate != null && nowDate != null) {
                                diff = toleranceDate.compareTo(nowDate);
                            }
                            if (diff < 0) {
                                needToRefreshFeed = true;
                            }
                        } else {
                            // An unparseable last_update is treated as stale.
                            needToRefreshFeed = true;
                        }
                    }
                } else {
                    // Refresh requested
                    needToRefreshFeed = true;
                }
                data.close();
            }

            if (needToRefreshFeed) {
                if (!forceRefresh) {
                    // onFeedStarted is only called for automatic refreshes; a forced refresh from
                    // the menu skips it.
                    onFeedStarted();
                }

                // Register a receiver so we can turn off the progress indicator when
                // completed.
                IntentFilter filter = new IntentFilter("com.mivorio.dev676892.app939210.intent.action.FEED_PROCESSED");
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                responseReceiver = new RSSResponseReceiver();
                // Registered before the service starts, so the processed broadcast cannot arrive
                // before a receiver is listening.
                registerReceiver(responseReceiver, filter);

                // Clear the last update date
                values = new ContentValues();
                // Emptying last_update means an interrupted refresh counts as stale on the next
                // check.
                values.put("last_update", "");
                cr.update(RssContract.ChannelColumns.channelsUri,
                        values,
                        "_id=?",
                        new String[]{channelId + ""});

                Intent intent = new Intent(this, RssService.class);
                intent.putExtra("URL", feedUrl);
                intent.putExtra("CHANNEL_ID", channelId);
                intent.putExtra("MEDIA_SUPPORT", true);
                intent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", false);
                startService(intent);
            } else {
                unregisterResponseReceiver();
            }
        }
    }

    /***
     * Receiver to update the UI when the update is completed.
     */
    public class RSSResponseReceiver extends BroadcastReceiver {
        public RSSResponseReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String sourceUrl = intent.getStringExtra("URL");
            boolean starting = intent.getBooleanExtra("STARTING", false);
            // A FEED_STARTING action, or a STARTING extra for this feed, turns the indicator on.
            // Any other broadcast carrying this feed's URL counts as completion.
            if (intent.getAction().equals("com.mivorio.dev676892.app939210.intent.action.FEED_STARTING")
                    || (starting && sourceUrl != null && sourceUrl.equals(feedUrl))) {
                showRefresh();
            } else {
                // Only act on this feed
                if (sourceUrl != null && sourceUrl.equals(feedUrl)) {
                    hideRefresh();

                    // Nulls responseReceiver so refreshFeed can run again.
                    unregisterResponseReceiver();

                    // Touch the last update time
                    String now = DateHelper.getNowString();
                    ContentResolver cr = getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put("last_update", now);
                    cr.update(RssContract.ChannelColumns.channelsUri,
                            values,
                            "_id=?",
                            new String[]{channelId + ""});
                }
            }
        }
    }

    /***
     * Receiver to update the UI when the update has started.
     */
    public class RSSStartReceiver extends BroadcastReceiver {
        public RSSStartReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String sourceUrl = intent.getStringExtra("URL");
            // Broadcasts for other feed URLs are ignored.
            if (sourceUrl != null && sourceUrl.equals(feedUrl)) {
                showRefresh(); // Always turn on
            }
        }
    }

    /***
     * Actions taken when a feed item is clicked.
     */
    public static final class ItemAction {
        public static final int DETAIL = 1;
        public static final int WEB_VIEW = 2;
        public static final int BROWSER = 3;

        private static final int[] VALUES = {DETAIL, WEB_VIEW, BROWSER};

        public static int[] values() {
            // Returns a copy, so callers cannot change the shared array.
            return VALUES.clone();
        }

        protected ItemAction() {
        }
    }
}
