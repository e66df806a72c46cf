/*
 * Holds what one feed card needs to be drawn and clicked: text, date, thumbnail and media sources
 * with Glide keys and placeholders, grouping fields, the context, the adapter position, handlers
 * and an accent colour. CardDataBuilder fills a single instance through chained setters, and build
 * returns that same instance. Setters called after build therefore change the card already
 * returned. Fields left unset keep Java defaults: null references, and 0 for placeholders,
 * position and colour.
 */
package com.mivorio.dev676892.app939210;

import android.content.Context;

import com.bumptech.glide.load.Key;

import java.util.Date;

/** The data of one feed card; made with CardDataBuilder. */
public class CardData implements ItemData {

    public CharSequence title;
    public String summary;
    public Date pubDate;
    public String thumbnailUrl;
    /**
     * Passed to Glide as the load's signature by the default binder, so a different key makes
     * Glide load the thumbnail again instead of reusing its cached copy.
     */
    public Key thumbnailKey;
    /**
     * Shown while the thumbnail loads and, by the default binder, in its place when thumbnailUrl
     * is null or empty.
     */
    public int thumbnailPlaceholderResId;
    public String mediaUrl;
    public Key mediaKey;
    public int mediaPlaceholderResId;
    public String category;
    public String author;
    /**
     * Read by the default binder as a "width:height" ratio such as "16:9", which sets the cell
     * image's height.
     */
    public String feed;
    public Context context;
    public int position;
    public ItemClickHandler clickHandler;
    public ItemLongClickHandler longClickHandler;
    /**
     * Set as the title's background colour by the default binder; 0 gives a fully transparent
     * background.
     */
    public int accentColor;

    public static class CardDataBuilder {
        /**
         * The one instance that every setter writes to.
         */
        private final CardData data = new CardData();

        public CardDataBuilder setTitle(CharSequence title) {
            data.title = title;
            return this;
        }

        public CardDataBuilder setSummary(String summary) {
            data.summary = summary;
            return this;
        }

        public CardDataBuilder setPubDate(Date pubDate) {
            data.pubDate = pubDate;
            return this;
        }

        public CardDataBuilder setThumbnail(String url, Key key, int placeholderResId) {
            data.thumbnailUrl = url;
            data.thumbnailKey = key;
            data.thumbnailPlaceholderResId = placeholderResId;
            return this;
        }

        public CardDataBuilder setMedia(String url, Key key, int placeholderResId) {
            data.mediaUrl = url;
            data.mediaKey = key;
            data.mediaPlaceholderResId = placeholderResId;
            return this;
        }

        public CardDataBuilder setCategory(String category) {
            data.category = category;
            return this;
        }

        public CardDataBuilder setAuthor(String author) {
            data.author = author;
            return this;
        }

        public CardDataBuilder setFeed(String feed) {
            data.feed = feed;
            return this;
        }

        public CardDataBuilder setContext(Context context) {
            data.context = context;
            return this;
        }

        public CardDataBuilder setPosition(int position) {
            data.position = position;
            return this;
        }

        public CardDataBuilder setClickHandler(ItemClickHandler clickHandler) {
            data.clickHandler = clickHandler;
            return this;
        }

        public CardDataBuilder setLongClickHandler(ItemLongClickHandler longClickHandler) {
            data.longClickHandler = longClickHandler;
            return this;
        }

        public CardDataBuilder setAccentColor(int accentColor) {
            data.accentColor = accentColor;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy.
         */
        public CardData build() {
            return data;
        }
    }
}
