/*
 * Holds the content URIs for the RSS feed provider's channels and entries tables; BaseColumns adds
 * the _ID and _COUNT column names.
 */
package com.mivorio.dev676892.app939210;

import android.net.Uri;
import android.provider.BaseColumns;

public final class RssContract {

    public static final class ChannelColumns implements BaseColumns {

        public static final Uri channelsUri = Uri.parse(
                "content://com.mivorio.dev676892.app939210.provider.RSSFeed/channels");
    }

    public static final class EntryColumns implements BaseColumns {

        /**
         * The content:// style URL for this table
         */
        public static final Uri entriesUri = Uri.parse(
                "content://com.mivorio.dev676892.app939210.provider.RSSFeed/entries");

        /**
         * Uses the same authority as entriesUri, with the entrieslist path in place of entries.
         */
        public static final Uri entriesListUri = Uri.parse(
                "content://com.mivorio.dev676892.app939210.provider.RSSFeed/entrieslist");
    }
}
