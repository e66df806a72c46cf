package com.mivorio.dev676892.app939210;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RssServiceTest {

    /**
     * Prefix of the broadcast actions the service sends and that the filter below listens for.
     */
    private static final String ACTION = "com.mivorio.dev676892.app939210.intent.action.";
    /**
     * HEAD declares the media and content namespaces that the item extras use; items are written
     * between HEAD and TAIL.
     */
    private static final String HEAD = "<?xml version=\"1.0\"?><rss version=\"2.0\""
            + " xmlns:media=\"http://search.yahoo.com/mrss/\""
            + " xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel><title>T</title>";
    private static final String TAIL = "</channel></rss>";

    /**
     * Broadcasts in arrival order; the tests read the first, the second and the last by index.
     */
    private final List<Intent> received = new ArrayList<>();
    private Application app;
    private ContentResolver cr;
    private FeedServer server;
    private long channel;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cr = app.getContentResolver();
        // Port 0 takes a free port, so server.url must be used to build feed URLs.
        server = new FeedServer(0);
        IntentFilter filter = new IntentFilter(ACTION + "FEED_STARTING");
        filter.addAction(ACTION + "FEED_PROCESSED");
        // An intent only matches a filter when each of its categories is in the filter, so the
        // category is listed alongside the two actions.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);
        channel = channel("http://feed/a");
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Returns the _id taken from the URI that the insert gives back.
     */
    private long channel(String link) {
        ContentValues v = new ContentValues();
        v.put("title", link);
        v.put("link", link);
        return ContentUris.parseId(cr.insert(RssContract.ChannelColumns.channelsUri, v));
    }

    private static String item(String title, String link, String extra) {
        return "<item><title>" + title + "</title><link>" + link + "</link>" + extra + "</item>";
    }

    /** Runs the service on url for the channel and waits for its FEED_PROCESSED broadcast. */
    private void run(String url, boolean removeOld) throws InterruptedException {
        // MEDIA_SUPPORT is always on here; REMOVE_ITEMS_NOT_IN_FEED decides whether stored entries
        // missing from the feed are deleted.
        Intent intent = new Intent(app, RssService.class).putExtra("URL", url)
                .putExtra("CHANNEL_ID", channel).putExtra("MEDIA_SUPPORT", true)
                .putExtra("REMOVE_ITEMS_NOT_IN_FEED", removeOld);
        // The count before the run, so the wait below ends on this run's broadcast and not on an
        // earlier one.
        int before = processed();
        ServiceController<RssService> service =
                Robolectric.buildService(RssService.class, intent).create().startCommand(0, 1);
        // Idling the main looper delivers the broadcasts to the receiver; waits up to 300 × 50 ms
        // = 15 s.
        for (int i = 0; i < 300 && processed() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("FEED_PROCESSED after " + url, before + 1, processed());
        service.destroy();
    }

    /**
     * Counts FEED_PROCESSED only, so FEED_STARTING does not end the wait in run.
     */
    private int processed() {
        int n = 0;
        for (Intent i : received) {
            n += i.getAction().equals(ACTION + "FEED_PROCESSED") ? 1 : 0;
        }
        return n;
    }

    /** The channel's entries in the provider's order: one String[] of the columns per row. */
    private List<String[]> entries(String... columns) {
        List<String[]> rows = new ArrayList<>();
        try (Cursor c = cr.query(RssContract.EntryColumns.entriesUri, columns, "channel_id = ?",
                new String[]{Long.toString(channel)}, null)) {
            while (c.moveToNext()) {
                String[] row = new String[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    // Every column is read as text, so numeric values such as last_update compare
                    // as strings.
                    row[i] = c.getString(i);
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * The preferences where the service keeps each channel's last refresh, under the channel id as
     * text.
     */
    private SharedPreferences dates() {
        return app.getSharedPreferences("com.mivorio.dev676892.app939210.RssRefreshDates", 0);
    }

    @Test
    public void feedItemsAreStoredWithMediaDatesAndBroadcasts() throws Exception {
        server.bodies.put("/f.xml", HEAD
                + item("First", "http://x/1", "<description>d1</description>"
                + "<content:encoded><![CDATA[<p>Body one</p>]]></content:encoded>"
                + "<pubDate>Mon, 01 Jan 2024 01:00:00 +0000</pubDate>"
                + "<media:content url=\"http://x/big1.png\" type=\"image/png\"/>"
                + "<media:thumbnail url=\"http://x/small1.png\"/>")
                + item("Second", "http://x/2", "<enclosure url=\"http://x/big2.jpg\" type=\"image/jpeg\"/>")
                + TAIL);
        String url = server.url("/f.xml");
        run(url, false);

        List<String[]> rows = entries("title", "link", "pubdate", "media_link", "thumb", "content", "last_update");
        // The first item has media:content and a thumbnail; the second has only an enclosure.
        assertEquals(2, rows.size());
        String[] a = rows.get(0), b = rows.get(1);
        assertEquals("First", a[0]);
        assertEquals("Second", b[0]);
        assertEquals("http://x/1", a[1]);
        // The RFC 822 pubDate of 01:00 +0000 must parse back to that same instant in UTC.
        assertEquals(Date.from(Instant.parse("2024-01-01T01:00:00Z")), DateHelper.parseDate(a[2]));
        assertEquals("http://x/big1.png", a[3]);
        assertEquals("http://x/small1.png", a[4]);
        // The CDATA body of content:encoded is stored as its raw HTML.
        assertEquals("<p>Body one</p>", a[5]);
        assertEquals("http://x/big2.jpg", b[3]);
        // With only an enclosure, its URL fills both the media link and the thumbnail.
        assertEquals("http://x/big2.jpg", b[4]);

        assertEquals(ACTION + "FEED_STARTING", received.get(0).getAction());
        assertEquals(ACTION + "FEED_PROCESSED", received.get(1).getAction());
        assertEquals(url, received.get(0).getStringExtra("URL"));
        assertEquals(url, received.get(1).getStringExtra("URL"));

        assertNotNull(a[6]);
        assertEquals(a[6], b[6]);
        // One refresh stamp is shared by all rows of the run and stored in the preferences for the
        // channel.
        assertEquals(a[6], dates().getString(Long.toString(channel), null));
    }

    @Test
    public void failedDownloadOrParseStillBroadcastsAndStoresNothing() throws Exception {
        // The unclosed <oops> element makes the document fail to parse even though an item comes
        // before it.
        server.bodies.put("/bad.xml", HEAD + item("A", "http://x/a", "") + "<oops>" + TAIL);
        FeedServer down = new FeedServer(0);
        String downUrl = down.url("/f.xml");
        // Closing the second server leaves a URL whose connection is refused.
        down.close();
        for (String url : new String[]{server.url("/bad.xml"), downUrl}) {
            // run itself asserts that FEED_PROCESSED still arrives after each failure.
            run(url, false);
            assertEquals(url, received.get(received.size() - 1).getStringExtra("URL"));
            assertTrue(entries("_id").isEmpty());
            // A failed run must leave no refresh stamp, so the channel stays due for its next
            // refresh.
            assertFalse(dates().contains(Long.toString(channel)));
        }
    }

    @Test
    public void storedLinksAreUpdatedAndRemovedOnlyWhenAsked() throws Exception {
        ContentValues other = new ContentValues();
        other.put("channel_id", channel("http://feed/b"));
        other.put("link", "http://x/2");
        Uri otherRow = cr.insert(RssContract.EntryColumns.entriesUri, other);
        String url = server.url("/f.xml");
        server.bodies.put("/f.xml", HEAD + item("One", "http://x/1", "") + item("Two", "http://x/2", "")
                + item("One again", "http://x/1", "") + TAIL);
        run(url, false);
        assertEquals(2, entries("_id").size());

        server.bodies.put("/f.xml", HEAD + item("One v2", "http://x/1", "") + item("Three", "http://x/3", "") + TAIL);
        run(url, false);
        List<String[]> rows = entries("title", "link");
        assertEquals(3, rows.size());
        assertEquals("One v2", rows.get(0)[0]);
        assertEquals("http://x/2", rows.get(1)[1]);
        assertEquals("http://x/3", rows.get(2)[1]);

        run(url, true);
        rows = entries("link");
        assertEquals(2, rows.size());
        assertEquals("http://x/1", rows.get(0)[0]);
        assertEquals("http://x/3", rows.get(1)[0]);
        try (Cursor c = cr.query(otherRow, null, null, null, null)) {
            assertEquals("another channel's entry stays", 1, c.getCount());
        }
    }

    @Test
    public void insertingAnExistingChannelLinkReturnsItsRow() {
        // Inserting an existing link gives back that row's id instead of a new row, while a new
        // link gets a new id.
        assertEquals(channel, channel("http://feed/a"));
        assertNotEquals(channel, channel("http://feed/c"));
        try (Cursor c = cr.query(RssContract.ChannelColumns.channelsUri, null, "link = ?",
                new String[]{"http://feed/a"}, null)) {
            assertEquals(1, c.getCount());
        }
    }
}
