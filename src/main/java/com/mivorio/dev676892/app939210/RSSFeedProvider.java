/*
 * Stores RSS channels and entries in an SQLite database and serves them through URIs of this
 * authority. Every call resolves its URI through Target, which maps the five patterns onto the two
 * tables, adds an _id condition for single-row URIs and names the table URI to notify. Unknown
 * URIs throw IllegalArgumentException, except in getType. Queries register that table URI for
 * notifications, and writes that change rows notify it. Channels are unique by link, and inserting
 * a known link returns the existing row.
 */
package com.mivorio.dev676892.app939210;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * SQLite store of the RSS channels and their entries (see RssContract for the URIs).
 */
public class RSSFeedProvider extends ContentProvider {

    /**
     * MATCHER only matches URIs with this authority.
     */
    static final String AUTHORITY = "com.mivorio.dev676892.app939210.provider.RSSFeed";

    /**
     * Codes returned by MATCHER. ENTRIES_LIST is served like ENTRIES, as the whole entries table
     * with no id.
     */
    private static final int CHANNELS = 1, CHANNEL_ID = 2, ENTRIES = 3, ENTRY_ID = 4, ENTRIES_LIST = 5;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "channels", CHANNELS);
        MATCHER.addURI(AUTHORITY, "channels/#", CHANNEL_ID);
        MATCHER.addURI(AUTHORITY, "entries", ENTRIES);
        MATCHER.addURI(AUTHORITY, "entries/#", ENTRY_ID);
        MATCHER.addURI(AUTHORITY, "entrieslist", ENTRIES_LIST);
    }

    private SQLiteOpenHelper helper;

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // Version 1; raising it runs onUpgrade, which drops every stored channel and entry.
            super(context, "rss.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE channels (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                    + " link TEXT UNIQUE, last_update TEXT)");
            db.execSQL("CREATE TABLE entries (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER,"
                    + " title TEXT, summary TEXT, description TEXT, content TEXT, link TEXT,"
                    + " media_link TEXT, pubdate TEXT, _data TEXT, thumb TEXT, last_update TEXT)");
            // Indexes entries by channel_id, then link, for queries that filter on the channel or
            // on channel and link.
            db.execSQL("CREATE INDEX entries_channel ON entries (channel_id, link)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Discards all data rather than migrating it; onCreate then rebuilds both tables
            // empty.
            db.execSQL("DROP TABLE IF EXISTS entries");
            db.execSQL("DROP TABLE IF EXISTS channels");
            onCreate(db);
        }
    }

    /** The table, the table URI (for notifications) and, for a single row, its id. */
    private static final class Target {
        final String table;
        final Uri tableUri;
        final String id;

        Target(Uri uri) {
            int match = MATCHER.match(uri);
            boolean channels = match == CHANNELS || match == CHANNEL_ID;
            if (match == UriMatcher.NO_MATCH) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
            // For example, channels/7 gives table channels with id "7"; entrieslist gives entries
            // with no id.
            table = channels ? "channels" : "entries";
            tableUri = channels ? RssContract.ChannelColumns.channelsUri : RssContract.EntryColumns.entriesUri;
            id = match == CHANNEL_ID || match == ENTRY_ID ? uri.getLastPathSegment() : null;
        }

        String where(String selection) {
            if (id == null) {
                return selection;
            }
            // For example, selection "channel_id = ?" on entries/3 becomes "_id = ? AND
            // (channel_id = ?)". The parentheses keep an OR in the caller's selection from
            // escaping the _id condition.
            return TextUtils.isEmpty(selection) ? "_id = ?" : "_id = ? AND (" + selection + ")";
        }

        String[] args(String[] selectionArgs) {
            if (id == null) {
                return selectionArgs;
            }
            // The id goes first to match the "_id = ?" that where puts first; e.g. args {"5"} on
            // entries/3 become {"3", "5"}.
            int n = selectionArgs == null ? 0 : selectionArgs.length;
            String[] args = new String[n + 1];
            args[0] = id;
            if (n > 0) {
                System.arraycopy(selectionArgs, 0, args, 1, n);
            }
            return args;
        }
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; SQLiteOpenHelper creates or opens the database file on the first
        // get...Database call.
        helper = new DbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target t = new Target(uri);
        // Entries keep the order in which they were first stored, so list and pager agree.
        if (TextUtils.isEmpty(sortOrder)) {
            sortOrder = "_id ASC";
        }
        Cursor c = helper.getReadableDatabase().query(t.table, projection, t.where(selection),
                t.args(selectionArgs), null, null, sortOrder);
        // Ties the cursor to the whole table URI, so a notified change to any row of that table
        // marks the cursor's data as changed.
        c.setNotificationUri(getContext().getContentResolver(), t.tableUri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for an unknown URI instead of throwing like the other methods.
        switch (MATCHER.match(uri)) {
            case CHANNELS:
                return "vnd.android.cursor.dir/vnd.mivorio.rss.channel";
            case CHANNEL_ID:
                return "vnd.android.cursor.item/vnd.mivorio.rss.channel";
            case ENTRIES:
            case ENTRIES_LIST:
                return "vnd.android.cursor.dir/vnd.mivorio.rss.entry";
            case ENTRY_ID:
                return "vnd.android.cursor.item/vnd.mivorio.rss.entry";
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target t = new Target(uri);
        // Single-row URIs are rejected; rows are only added through a table URI.
        if (t.id != null) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // Values without a link skip the lookup, so each such channel is inserted as a new row.
        if (t.table.equals("channels") && values != null && values.getAsString("link") != null) {
            // An existing channel is returned as it is.
            try (Cursor c = db.query("channels", new String[]{"_id"}, "link = ?",
                    new String[]{values.getAsString("link")}, null, null, null)) {
                if (c.moveToFirst()) {
                    // Returns without notifying, since nothing changed.
                    return ContentUris.withAppendedId(t.tableUri, c.getLong(0));
                }
            }
        }
        long id = db.insert(t.table, null, values);
        // db.insert returns -1 on failure, e.g. on a constraint conflict; the caller then gets
        // null and no notification is sent.
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(t.tableUri, null);
        return ContentUris.withAppendedId(t.tableUri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = new Target(uri);
        int count = helper.getWritableDatabase().update(t.table, values, t.where(selection), t.args(selectionArgs));
        // Observers are notified only when rows actually changed.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(t.tableUri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = new Target(uri);
        // A null selection on a table URI deletes every row of that table.
        int count = helper.getWritableDatabase().delete(t.table, t.where(selection), t.args(selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(t.tableUri, null);
        }
        return count;
    }
}
