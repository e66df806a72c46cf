/*
 * Runs as an IntentService and handles one feed per intent on the service's worker thread.
 * onHandleIntent reads the URL, channel id and two flags, calls fetch (which uses parse, putMedia
 * and rfc822) to turn the feed into ContentValues rows, then calls store to write them through the
 * content resolver and record the refresh time. A failure in fetch or parse means store is never
 * called, so the channel's saved entries and refresh time stay as they were. Stored entries are
 * matched to feed items by link, within the channel only.
 */
package com.mivorio.dev676892.app939210;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.Html;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Downloads one RSS 2.0 feed and stores its items as entries of the given channel. Broadcasts
 * FEED_STARTING before and FEED_PROCESSED after (also on failure), both with the URL extra.
 */
public class RssService extends IntentService {

    /**
     * Broadcast actions are this prefix plus FEED_STARTING or FEED_PROCESSED, sent with the
     * default category, so receivers must filter on the full string.
     */
    private static final String ACTION_PREFIX = "com.mivorio.dev676892.app939210.intent.action.";
    /**
     * Namespace URIs are compared for exact equality, so elements bound to any other URI are
     * ignored.
     */
    private static final String MEDIA_NS = "http://search.yahoo.com/mrss/";
    private static final String CONTENT_NS = "http://purl.org/rss/1.0/modules/content/";

    public RssService() {
        super("RssService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra("URL");
        // Without CHANNEL_ID the items are stored under channel_id -1.
        long channelId = intent.getLongExtra("CHANNEL_ID", -1);
        boolean media = intent.getBooleanExtra("MEDIA_SUPPORT", false);
        boolean removeOld = intent.getBooleanExtra("REMOVE_ITEMS_NOT_IN_FEED", false);
        broadcast("FEED_STARTING", url);
        try {
            store(channelId, fetch(url, media), removeOld);
        } catch (Exception e) {
            Log.w("RssService", "Feed " + url + " failed: " + e);
        } finally {
            // finally makes sure every FEED_STARTING is followed by a FEED_PROCESSED, whether the
            // feed succeeded or failed.
            broadcast("FEED_PROCESSED", url);
        }
    }

    private void broadcast(String action, String url) {
        Intent intent = new Intent(ACTION_PREFIX + action);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("URL", url);
        sendBroadcast(intent);
    }

    /** Downloads and parses the feed: one ContentValues per item, in feed order. */
    private static List<ContentValues> fetch(String url, boolean media) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // These limits are 10 s for connecting and 10 s for each read.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            // Integer division keeps 200–299 only. For example, 204/100 is 2 and passes, while
            // 304/100 is 3 and counts as a failure, as does any redirect the connection does not
            // follow.
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream()) {
                // parse reads the whole stream before finally disconnects the connection.
                return parse(in, media);
            }
        } finally {
            conn.disconnect();
        }
    }

    @SuppressWarnings("deprecation") // Html.fromHtml(String): minSdk 21
    private static List<ContentValues> parse(InputStream in, boolean media) throws Exception {
        XmlPullParser p = Xml.newPullParser();
        // With namespace processing on, getNamespace returns the URI, and "" for elements in no
        // namespace such as plain RSS tags.
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        // A null encoding lets the parser take the encoding from the XML declaration.
        p.setInput(in, null);
        List<ContentValues> items = new ArrayList<>();
        ContentValues item = null;
        // guid stays outside the ContentValues, so it is never stored as a column of its own. It
        // only serves as a fallback link.
        String guid = null;
        for (int ev = p.next(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
            // Closes the open item and fills in defaults. An item with guid "g1" and no link gets
            // link "g1", and with no guid it gets "". A missing title becomes "". When media is
            // on, a missing thumb copies media_link, which may itself be null.
            if (ev == XmlPullParser.END_TAG && item != null && p.getName().equals("item")
                    && "".equals(p.getNamespace())) {
                if (item.getAsString("link") == null) {
                    item.put("link", guid != null ? guid : "");
                }
                if (item.getAsString("title") == null) {
                    item.put("title", "");
                }
                if (media && item.getAsString("thumb") == null) {
                    item.put("thumb", item.getAsString("media_link"));
                }
                items.add(item);
                item = null;
                continue;
            }
            if (ev != XmlPullParser.START_TAG) {
                continue;
            }
            String ns = p.getNamespace(), name = p.getName();
            // A new item start discards any item that was left unfinished.
            if (ns.isEmpty() && name.equals("item")) {
                item = new ContentValues();
                guid = null;
            } else if (item == null) {
                continue;
            } else if (ns.isEmpty()) {
                switch (name) {
                    case "title":
                        // nextText reads up to this element's end tag and throws if the element
                        // has child elements, which makes the whole feed fail.
                        item.put("title", p.nextText().trim());
                        break;
                    case "link":
                        item.put("link", p.nextText().trim());
                        break;
                    case "guid":
                        guid = p.nextText().trim();
                        break;
                    case "description":
                        String desc = p.nextText().trim();
                        item.put("description", desc);
                        // The summary is the description as plain text. For example, "Beta
                        // <b>text</b>" becomes "Beta text".
                        item.put("summary", Html.fromHtml(desc).toString().trim());
                        break;
                    case "pubDate":
                        item.put("pubdate", rfc822(p.nextText().trim()));
                        break;
                    case "enclosure":
                        // Both enclosure and media:content fill media_link, and whichever image
                        // comes first wins.
                        putMedia(p, item, "media_link", media);
                        break;
                }
            } else if (ns.equals(CONTENT_NS) && name.equals("encoded")) {
                item.put("content", p.nextText().trim());
            } else if (ns.equals(MEDIA_NS) && name.equals("content")) {
                putMedia(p, item, "media_link", media);
            } else if (ns.equals(MEDIA_NS) && name.equals("thumbnail")) {
                putMedia(p, item, "thumb", media);
            }
        }
        return items;
    }

    /** Keeps the first image url of the element in the column (non-image types are skipped). */
    private static void putMedia(XmlPullParser p, ContentValues item, String column, boolean media) {
        // A null namespace matches the attribute by name alone.
        String url = p.getAttributeValue(null, "url");
        String type = p.getAttributeValue(null, "type");
        // An element with no type is accepted, while "video/mp4" is skipped. A second image for
        // the same column is ignored, and nothing is stored at all when media is off.
        if (media && url != null && item.getAsString(column) == null
                && (type == null || type.startsWith("image"))) {
            item.put(column, url.trim());
        }
    }

    /** RFC 822 date to DateHelper's format; "" when unparseable. */
    private static String rfc822(String text) {
        // Locale.US lets English day and month names parse whatever the device locale is. Text
        // without the leading weekday fails the first pattern and is caught by the second.
        for (String f : new String[]{"EEE, dd MMM yyyy HH:mm:ss Z", "dd MMM yyyy HH:mm:ss Z"}) {
            try {
                return DateHelper.format(new SimpleDateFormat(f, Locale.US).parse(text));
            } catch (ParseException ignored) {
            }
        }
        return "";
    }

    /** Updates entries whose link the channel holds, inserts the others, stamps them all. */
    private void store(long channelId, List<ContentValues> items, boolean removeOld) {
        ContentResolver cr = getContentResolver();
        String channel = Long.toString(channelId);
        Map<String, Long> existing = new HashMap<>();
        // Loads the channel's existing rows as a map from link to id. If two rows share a link,
        // the one read last wins.
        try (Cursor c = cr.query(RssContract.EntryColumns.entriesUri, new String[]{"_id", "link"},
                "channel_id = ?", new String[]{channel}, null)) {
            // A null cursor leaves the map empty, so every item is inserted.
            while (c != null && c.moveToNext()) {
                existing.put(c.getString(1), c.getLong(0));
            }
        }
        String now = DateHelper.getNowString();
        Set<String> links = new HashSet<>();
        for (ContentValues item : items) {
            String link = item.getAsString("link");
            // Every item gets the channel and the same timestamp, so updated rows are restamped
            // too.
            item.put("channel_id", channelId);
            item.put("last_update", now);
            // For example, with existing {A→5} and items A, B, B: row 5 is updated, B is inserted
            // once, and the second B is skipped because links already holds it.
            Long id = existing.get(link);
            if (id != null) {
                cr.update(ContentUris.withAppendedId(RssContract.EntryColumns.entriesUri, id), item, null, null);
            } else if (!links.contains(link)) {
                cr.insert(RssContract.EntryColumns.entriesUri, item);
            }
            links.add(link);
        }
        if (removeOld) {
            // Only rows loaded before the loop are candidates, so rows inserted just now are never
            // deleted.
            for (Map.Entry<String, Long> e : existing.entrySet()) {
                if (!links.contains(e.getKey())) {
                    cr.delete(ContentUris.withAppendedId(RssContract.EntryColumns.entriesUri, e.getValue()), null, null);
                }
            }
        }
        // The refresh time is stored under the channel id as key, with the same value as the
        // entries' last_update. apply writes it asynchronously.
        getSharedPreferences("com.mivorio.dev676892.app939210.RssRefreshDates", MODE_PRIVATE)
                .edit().putString(channel, now).apply();
    }
}
