/*
 * Robolectric tests of the photo and classic detail screens, run against a content provider filled
 * in setUp and a local FeedServer whose URLs serve the images. Channel one holds three entries: an
 * untitled one with only a thumbnail, Beta with a media link and an HTML description, and Gamma
 * with content. An entry in a second channel must never show up. The helpers build the launch
 * intents, poll for background image loads and wallpaper writes while advancing the main looper,
 * and read back the colour at an image's centre.
 */
package com.mivorio.dev676892.app939210;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentScreenTest {

    /**
     * The expected centre colours of the blue and green images.
     */
    private static final int BLUE = Color.rgb(0x28, 0x5a, 0xaa), GREEN = Color.rgb(0x32, 0x8c, 0x46);

    private final Context ctx = RuntimeEnvironment.getApplication();
    private FeedServer server;
    private long channelId;
    private String pubdate;
    private Intent up;

    @Before
    public void setUp() throws Exception {
        // The server has to be running before the entries are inserted, because their image URLs
        // come from server.url.
        server = new FeedServer(0);
        channelId = channel("http://news.example/feed");
        // Every entry gets a pubdate two hours before now, and the classic test computes the
        // expected relative text from the same value.
        pubdate = DateHelper.format(new Date(System.currentTimeMillis() - 2 * 3600_000L));
        // Entry 0 has an empty title and an empty media link, so its image comes from the grey
        // thumbnail and sharing it sends the link alone.
        entry(channelId, "", "http://news.example/0", "", server.url("/img/grey.png"), null, null, "2024-01-01 00:00:00");
        entry(channelId, "Beta", "http://news.example/1", server.url("/img/blue.png"), server.url("/img/grey.png"), "", "Beta <b>text</b>", "2024-02-01 00:00:00");
        entry(channelId, "Gamma", "http://news.example/2", server.url("/img/green.png"), "", "Gamma body", "x", "2024-03-01 00:00:00");
        // Lives in another channel, so every count of 3 shows that the screens filter by channel.
        entry(channel("http://other.example/feed"), "Other", "http://other.example/0", "", "", "", "", "2024-03-01 00:00:00");
        up = IntentFactory.createIntent(ctx, Rss95709.class);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private long channel(String link) {
        ContentValues v = new ContentValues();
        v.put("title", link);
        v.put("link", link);
        return ContentUris.parseId(ctx.getContentResolver().insert(RssContract.ChannelColumns.channelsUri, v));
    }

    private void entry(long channel, String title, String link, String media, String thumb, String content, String description, String lastUpdate) {
        ContentValues v = new ContentValues();
        v.put("channel_id", channel);
        v.put("title", title);
        v.put("link", link);
        v.put("media_link", media);
        v.put("thumb", thumb);
        v.put("content", content);
        v.put("description", description);
        v.put("pubdate", pubdate);
        v.put("last_update", lastUpdate);
        ctx.getContentResolver().insert(RssContract.EntryColumns.entriesUri, v);
    }

    /**
     * The extras every detail screen reads. "Coastlines" is expected to become the activity title.
     */
    private Intent intent(Class<?> cls, int position) {
        return new Intent(ctx, cls).putExtra("POSITION", position).putExtra("CHANNELID", channelId)
                .putExtra("FEED_LIST_ACTIVITY_TITLE", "Coastlines").putExtra("SUPPRESS_ADMOB", false)
                .putExtra("SUPPRESS_ADS", false).putExtra("UP_INTENT", up).putExtra("ONLY_SHOW_ITEMS_IN_FEED", false)
                .putExtra("ThemeResourceId", R.style.ActivityTheme_Rss95709);
    }

    /**
     * PHOTO_TEXT is always true so that shownTitle finds text. The extras flag switches both photo
     * actions on or off.
     */
    private RSSPhotoContentActivity photo(int position, boolean extras) {
        return Robolectric.buildActivity(RSSPhotoContentActivity.class, intent(RSSPhotoContentActivity.class, position)
                .putExtra("PHOTO_WALLPAPER", extras).putExtra("PHOTO_DOWNLOAD", extras).putExtra("PHOTO_TEXT", true)).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round advances the paused main looper by 20 ms and sleeps 20 ms of real time for
        // background threads, which is about 4 s in all before the final assert fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    // Glide cross-fades from the placeholder: the loaded image is the top layer.
    private static int centre(Drawable d) {
        if (d instanceof LayerDrawable) {
            d = ((LayerDrawable) d).getDrawable(((LayerDrawable) d).getNumberOfLayers() - 1);
        }
        // The drawable is drawn into a 64×36 bitmap and the pixel at (32, 18), its centre, is
        // returned.
        Bitmap b = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 64, 36);
        d.draw(new Canvas(b));
        return b.getPixel(32, 18);
    }

    // Glide decodes to RGB_565, so channels may differ a little.
    private static boolean near(int c, int expected) {
        // Each channel must be within 7 of the expected value. For example, red 44 against 0x28
        // (40) passes, but 48 fails.
        return Math.abs(Color.red(c) - Color.red(expected)) < 8 && Math.abs(Color.green(c) - Color.green(expected)) < 8
                && Math.abs(Color.blue(c) - Color.blue(expected)) < 8;
    }

    private static String shownTitle(Activity a) {
        return ((TextView) a.findViewById(R.id.pager).findViewById(R.id.title)).getText().toString();
    }

    private static void swipe(ViewPager pager, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {fromX, (fromX + toX) / 2, toX};
        for (int i = 0; i < 3; i++) {
            // Three events 10 ms apart at y 100, running from x 300 through 175 to 50, which is a
            // leftward drag.
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], xs[i], 100, 0);
            pager.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void photoScreenOpensAtPositionAndSwipesToNextEntry() throws Exception {
        RSSPhotoContentActivity a = photo(1, true);
        ViewPager pager = a.findViewById(R.id.pager);
        assertEquals("Coastlines", a.getTitle().toString());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Beta", shownTitle(a));
        ImageView image = pager.findViewById(R.id.image);
        // Beta's blue media link wins over its grey thumbnail.
        waitFor(() -> image.getDrawable() != null && near(centre(image.getDrawable()), BLUE));

        swipe(pager, 300, 50);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Gamma", shownTitle(a));
        ImageView next = pager.findViewById(R.id.image);
        waitFor(() -> next.getDrawable() != null && near(centre(next.getDrawable()), GREEN));
    }

    @Test
    public void shareSendsTitleAndLinkOrLinkAloneAndUpStartsUpIntent() {
        RSSPhotoContentActivity a = photo(1, true);
        Menu menu = shadowOf(a).getOptionsMenu();
        assertTrue(a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.share)));
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // A titled entry is shared as "title: link".
        assertEquals("Beta: http://news.example/1", share.getStringExtra(Intent.EXTRA_TEXT));

        a.pager.a(0, false);
        a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.share));
        // The next share is expected to carry entry 0's link alone, since its title is empty.
        assertEquals("http://news.example/0", shadowOf(a).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        assertTrue(shadowOf(a).clickMenuItem(android.R.id.home));
        Intent started = shadowOf(a).getNextStartedActivity();
        // Home must start an intent with the same component and flags as the UP_INTENT extra.
        assertEquals(up.getComponent(), started.getComponent());
        assertEquals(up.getFlags(), started.getFlags());
    }

    @Test
    public void wallpaperAndDownloadShowOnlyWhenAskedAndUseCurrentPage() throws Exception {
        Menu hidden = shadowOf(photo(1, false)).getOptionsMenu();
        assertFalse(hidden.findItem(R.id.wallpaper).isVisible());
        assertFalse(hidden.findItem(R.id.download).isVisible());

        RSSPhotoContentActivity a = photo(1, true);
        Menu menu = shadowOf(a).getOptionsMenu();
        assertTrue(menu.findItem(R.id.wallpaper).isVisible());
        assertTrue(menu.findItem(R.id.download).isVisible());

        assertTrue(a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.download)));
        DownloadManager dm = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        // One click on download makes exactly one request, for the current page's media link.
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals(server.url("/img/blue.png"), shadowOf(request).getUri().toString());

        a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.wallpaper));
        WallpaperManager wm = WallpaperManager.getInstance(ctx);
        // The wallpaper is written from a worker thread, so the test polls until the system bitmap
        // appears.
        waitFor(() -> shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        assertEquals(BLUE, shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(32, 18));

        a.pager.a(0, false); // no media link: the thumbnail
        a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.download));
        assertEquals(server.url("/img/grey.png"), shadowOf(shadowOf(dm).getRequest(1)).getUri().toString());
    }

    @Test
    public void classicScreenShowsEntryOrLoadsAndReloadsLink() {
        Activity a = Robolectric.buildActivity(RSSClassicContentActivity.class,
                intent(RSSClassicContentActivity.class, 1)).setup().get();
        assertEquals("Beta", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertEquals(DateHelper.getRelativeTime(DateHelper.parseDate(pubdate), new Date()),
                ((TextView) a.findViewById(R.id.date)).getText().toString());
        // Beta's content is "", so the body comes from the description with its HTML removed.
        assertEquals("Beta text", ((TextView) a.findViewById(R.id.body)).getText().toString());

        Activity web = Robolectric.buildActivity(RSSClassicContentActivity.class,
                intent(RSSClassicContentActivity.class, 1).putExtra("OPEN_LINK_IN_APP", true)).setup().get();
        WebView view = web.findViewById(R.id.webview);
        assertEquals("http://news.example/1", shadowOf(view).getLastLoadedUrl());
        Menu menu = shadowOf(web).getOptionsMenu();
        assertNotNull(menu.findItem(R.id.refresh));
        assertTrue(web.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.refresh)));
        assertEquals(1, shadowOf(view).getReloadInvocations());

        // Moves channelId to a new channel so that intent() opens its single entry, whose link is
        // null, and for that entry no refresh item is expected.
        channelId = channel("http://nolink.example/feed");
        entry(channelId, "No link", null, "", "", "Body", "", "2024-01-01 00:00:00");
        Activity noLink = Robolectric.buildActivity(RSSClassicContentActivity.class,
                intent(RSSClassicContentActivity.class, 0).putExtra("OPEN_LINK_IN_APP", true)).setup().get();
        assertNull(shadowOf(noLink).getOptionsMenu().findItem(R.id.refresh));
    }

    @Test
    public void itemBodyFallsBackFromContentToDescriptionToSummary() {
        try (MatrixCursor c = new MatrixCursor(new String[]{"content", "description", "summary"})) {
            c.addRow(new Object[]{"C", "D", "S"});
            c.addRow(new Object[]{"", "D", "S"});
            c.addRow(new Object[]{null, "", "S"});
            c.addRow(new Object[]{null, null, null});
            c.addRow(new Object[]{"", null, ""});
            // The rule is content if non-empty, else description, else summary, else "". Row two
            // has content "" and gives D, and row three has a null and an empty string and gives
            // S.
            String[] expected = {"C", "D", "S", "", ""};
            for (String body : expected) {
                c.moveToNext();
                assertEquals(body, RSSContentActivity.getItemBody(c));
            }
        }
    }

    @Test
    public void onlyFeedItemsShowsEntriesSinceStoredRefreshDate() {
        Intent only = intent(RSSPhotoContentActivity.class, 0).putExtra("ONLY_SHOW_ITEMS_IN_FEED", true);
        RSSPhotoContentActivity all = Robolectric.buildActivity(RSSPhotoContentActivity.class, only).setup().get();
        // With no stored refresh date, all three of the channel's entries are shown.
        assertEquals(3, all.pagerAdapter.getCount());

        // commit writes synchronously, so the next activity sees the value, under the same key
        // store uses. The stored value equals Beta's last_update, so only Beta and Gamma are
        // expected to remain.
        ctx.getSharedPreferences("com.mivorio.dev676892.app939210.RssRefreshDates", 0).edit()
                .putString(Long.toString(channelId), "2024-02-01 00:00:00").commit();
        RSSPhotoContentActivity recent = Robolectric.buildActivity(RSSPhotoContentActivity.class,
                new Intent(only).putExtra("PHOTO_TEXT", true)).setup().get();
        assertEquals(2, recent.pagerAdapter.getCount());
        assertEquals("Beta", shownTitle(recent));
    }
}
