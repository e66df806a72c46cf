/*
 * Robolectric tests of the feed screens: the main menu list, the Rss95709 screen's refresh through
 * RssService, taps and long presses on its grid cards, and the rule that decides when a screen
 * refreshes by itself. All tests share the app's content provider through cr. putChannel writes
 * the channel row keyed by feedUrl with a chosen last_update. channelId reads that row's _id back,
 * and cells and titles find card views by walking the grid's view tree. Started services and
 * activities are only recorded by Robolectric shadows and checked, except in the refresh test,
 * which runs RssService itself against a local FeedServer.
 */
package com.mivorio.dev676892.app939210;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedScreenTest {

    /**
     * Set again before each test by setUp; JUnit makes a new instance for every test method.
     */
    private Application app;
    private ContentResolver cr;
    private String feedUrl;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cr = app.getContentResolver();
        // The feed URL the Rss95709 screen sends to RssService; channel rows are found by this
        // value in their link column.
        feedUrl = app.getString(R.string.Rss95709_rss_feed_url);
    }

    @Test
    public void mainMenuListsTitlesAndOpensTappedFeed() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        ListView list = menu.getListView();
        // The menu shows 20 titles; the tapped title becomes the title of the feed screen it
        // opens.
        assertEquals(20, list.getCount());
        assertEquals("Coastlines", list.getItemAtPosition(0));
        // A null view with position 0 still fires the list's item click listener, whose
        // startActivity Robolectric records instead of launching.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(Rss95709.class.getName(), next.getComponent().getClassName());
        // The activity is built from the recorded intent so its extras reach the new screen.
        assertEquals("Coastlines", Robolectric.buildActivity(Rss95709.class, next).setup().get().getTitle());
    }

    @Test
    public void refreshDownloadsFeedIntoGridWithProgressShownThenHidden() throws Exception {
        // The port is fixed, not 0, because the service fetches the URL from the string resource
        // rather than from server.url; try-with-resources stops the server even when an assertion
        // fails.
        try (FeedServer server = new FeedServer(8765)) {
            // With no fresh channel row the screen starts a refresh during setup, and Robolectric
            // only records that service intent.
            Rss95709 screen = Robolectric.buildActivity(Rss95709.class).setup().get();
            Intent intent = shadowOf(app).getNextStartedService();
            assertEquals(RssService.class.getName(), intent.getComponent().getClassName());
            assertEquals(feedUrl, intent.getStringExtra("URL"));
            // The default -2 makes a missing extra fail instead of matching a real id.
            assertEquals(channelId(), intent.getLongExtra("CHANNEL_ID", -2));
            MenuItem refresh = shadowOf(screen).getOptionsMenu().findItem(R.id.refresh);
            SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_container);
            // The automatic refresh runs before onCreate finds the swipe container: no spinner.
            assertFalse(swipe.isRefreshing());

            // The recorded intent is run by hand; the loop polls for at most 200 × 50 ms = 10 s
            // until the service stops itself, since it finishes while the test thread sleeps.
            Service service = Robolectric.buildService(RssService.class, intent).create().startCommand(0, 1).get();
            for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
                Thread.sleep(50);
            }
            // Running only one main-looper task delivers FEED_STARTING alone, so the expanded
            // refresh item can be seen before FEED_PROCESSED collapses it.
            shadowOf(Looper.getMainLooper()).runOneTask(); // FEED_STARTING
            assertTrue(refresh.isActionViewExpanded());
            RecyclerView grid = screen.findViewById(R.id.recycler_view);
            // Each pass runs all queued main-looper work (broadcasts, reloads, binding) and then
            // waits 20 ms; up to 100 passes, about 2 s, until three titles are bound.
            for (int i = 0; i < 100 && titles(grid).size() < 3; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertFalse(refresh.isActionViewExpanded());
            assertFalse(swipe.isRefreshing());
            assertEquals(3, grid.getAdapter().getItemCount());
            assertEquals(List.of("Harbour at Dawn", "Cliffs in Fog", "Low Tide Pools"), titles(grid));
        }
    }

    @Test
    public void cardTapOpensPhotoScreenAtItsPosition() {
        Rss95709 screen = Robolectric.buildActivity(Rss95709.class).setup().get();
        // cells stores three entries; index 1 is the second card, so POSITION must be 1.
        cells(screen).get(1).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RSSPhotoContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("POSITION", -1));
        assertEquals(channelId(), next.getLongExtra("CHANNELID", -2));
        assertEquals("Coastlines", next.getStringExtra("FEED_LIST_ACTIVITY_TITLE"));
        Intent up = next.getParcelableExtra("UP_INTENT");
        assertEquals(Rss95709.class.getName(), up.getComponent().getClassName());
        // The photo screen gets the feed screen's theme and the feature flags of this feed:
        // wallpaper and download on, text off.
        assertEquals(R.style.ActivityTheme_Rss95709, next.getIntExtra("ThemeResourceId", 0));
        assertTrue(next.getBooleanExtra("PHOTO_WALLPAPER", false));
        assertTrue(next.getBooleanExtra("PHOTO_DOWNLOAD", false));
        assertFalse(next.getBooleanExtra("PHOTO_TEXT", true));
    }

    @Test
    public void longPressSharesCardLinkThroughChooser() {
        Rss95709 screen = Robolectric.buildActivity(Rss95709.class).setup().get();
        assertTrue(cells(screen).get(2).performLongClick());
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text is the third entry's link followed by ": ", wrapped in an ACTION_SEND
        // intent inside the chooser.
        assertEquals("http://example.org/p3: ", send.getStringExtra(Intent.EXTRA_TEXT));

        MatrixCursor noLink = new MatrixCursor(new String[]{"link"});
        noLink.addRow(new Object[]{null});
        noLink.moveToFirst();
        // Calling onLongClick with a cursor whose link is null checks that the shared text is then
        // left out, not built from null.
        screen.onLongClick(noLink, 0);
        send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void returningToFirstFeedScreenRefreshesItsOwnFeed() {
        // The second screen starts and pauses a refresh of its own feed; clearing the record
        // afterwards means the service seen after resume must come from the first screen, with the
        // first screen's URL.
        ActivityController<Rss95709> first = Robolectric.buildActivity(Rss95709.class).setup().pause();
        Robolectric.buildActivity(Rss95710.class).setup().pause();
        shadowOf(app).clearStartedServices();
        first.resume();
        assertEquals(feedUrl, shadowOf(app).getNextStartedService().getStringExtra("URL"));
    }

    @Test
    public void refreshItemAndPullDownForceRefreshOfFreshFeed() {
        // A last_update of now makes the channel fresh, so setup starts no service and only the
        // menu item can force one.
        putChannel(DateHelper.getNowString());
        Rss95709 screen = Robolectric.buildActivity(Rss95709.class).setup().get();
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(shadowOf(screen).clickMenuItem(R.id.refresh));
        assertEquals(feedUrl, shadowOf(app).getNextStartedService().getStringExtra("URL"));

        putChannel(DateHelper.getNowString());
        screen = Robolectric.buildActivity(Rss95709.class).setup().get();
        assertNull(shadowOf(app).getNextStartedService());
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_container);
        // Down at y = 20, a move to y = 200 and up: a 180 px drag that SwipeRefreshLayout takes as
        // a pull-down, which starts a refresh and shows the spinner.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 200, 0));
        assertEquals(feedUrl, shadowOf(app).getNextStartedService().getStringExtra("URL"));
        assertTrue(swipe.isRefreshing());
        // A FEED_PROCESSED broadcast with the screen's URL stops the spinner once the looper
        // delivers it; the category is added to match the broadcasts RssService sends.
        app.sendBroadcast(new Intent("com.mivorio.dev676892.app939210.intent.action.FEED_PROCESSED")
                .addCategory(Intent.CATEGORY_DEFAULT).putExtra("URL", feedUrl));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void feedRefreshesOnlyWhenLastUpdateIsOlderThanFiveMinutesOrUnreadable() {
        long now = System.currentTimeMillis();
        // Stamps 0 and 4 minutes old count as fresh; 6 minutes old, empty and unparseable all
        // count as stale and must start a refresh.
        String[] fresh = {DateHelper.getNowString(), DateHelper.format(new Date(now - 4 * 60000))};
        String[] stale = {DateHelper.format(new Date(now - 6 * 60000)), "", "not a date"};
        for (String lastUpdate : fresh) {
            putChannel(lastUpdate);
            Robolectric.buildActivity(Rss95709.class).setup();
            // The value is the assertion message, so a failure shows which stamp was wrong.
            assertNull(lastUpdate, shadowOf(app).getNextStartedService());
        }
        for (String lastUpdate : stale) {
            putChannel(lastUpdate);
            Robolectric.buildActivity(Rss95709.class).setup();
            assertNotNull(lastUpdate, shadowOf(app).getNextStartedService());
            // Cleared so the next stale value is judged only on the service it starts; the fresh
            // loop needs no clearing because nothing was started there.
            shadowOf(app).clearStartedServices();
        }
    }

    private void putChannel(String lastUpdate) {
        ContentValues values = new ContentValues();
        values.put("title", feedUrl);
        values.put("link", feedUrl);
        values.put("last_update", lastUpdate);
        // Update first, insert only when no row matched, so repeated calls keep one channel row
        // and its _id.
        if (cr.update(RssContract.ChannelColumns.channelsUri, values, "link = ?", new String[]{feedUrl}) == 0) {
            cr.insert(RssContract.ChannelColumns.channelsUri, values);
        }
    }

    private long channelId() {
        try (Cursor c = cr.query(RssContract.ChannelColumns.channelsUri, new String[]{"_id"}, "link = ?",
                new String[]{feedUrl}, null)) {
            // Fails the test when no channel row exists yet for feedUrl.
            assertTrue(c.moveToFirst());
            return c.getLong(0);
        }
    }

    /** Stores three entries of the screen's channel and returns the grid's cells. */
    private List<View> cells(Rss95709 screen) {
        for (int i = 1; i <= 3; i++) {
            ContentValues values = new ContentValues();
            values.put("channel_id", channelId());
            values.put("title", "Photo " + i);
            values.put("link", "http://example.org/p" + i);
            cr.insert(RssContract.EntryColumns.entriesUri, values);
        }
        // Idling lets the screen reload its cursor and bind the three new rows into the grid.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> cells = new ArrayList<>();
        for (TextView title : titleViews(screen.findViewById(R.id.recycler_view), new ArrayList<>())) {
            View cell = title;
            // Climbs from each title view to its nearest ancestor with a click listener, which is
            // the card that takes taps and long presses.
            while (!cell.hasOnClickListeners()) {
                cell = (View) cell.getParent();
            }
            cells.add(cell);
        }
        assertEquals(3, cells.size());
        return cells;
    }

    private static List<String> titles(View grid) {
        List<String> texts = new ArrayList<>();
        for (TextView title : titleViews(grid, new ArrayList<>())) {
            texts.add(title.getText().toString());
        }
        return texts;
    }

    /**
     * Depth-first walk in child order; a view with id title is collected and not searched further,
     * so the titles come out in the grid's layout order.
     */
    private static List<TextView> titleViews(View view, List<TextView> found) {
        if (view.getId() == R.id.title) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                titleViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
