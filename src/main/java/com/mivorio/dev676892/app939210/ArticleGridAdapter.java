/*
 * Turns article rows from a Cursor into CardData items for a grid and passes item clicks to
 * listeners given in the constructor. buildItem reads the media_link, thumb, title, summary and
 * pubdate columns of the current row. It attaches image keys derived from the raw pubdate string
 * to both the thumbnail and the media image. computeDiff compares the old and new cursors, with
 * their page counts, through DiffUtil. Both click handlers turn the holder's adapter position into
 * a Cursor through getCursorAt and hand both to the matching listener.
 */
package com.mivorio.dev676892.app939210;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.util.DiffUtil;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.EmptySignature;

import java.util.Date;

public final class ArticleGridAdapter extends BaseCursorAdapter
        implements ItemClickHandler, ItemLongClickHandler {

    /**
     * Receives the Cursor returned by getCursorAt for the clicked position, along with that
     * position.
     */
    public interface ClickListener {
        void onClick(Cursor item, int position);
    }

    public interface LongClickListener {
        void onLongClick(Cursor item, int position);
    }

    /**
     * Static, so every instance and the image getter share this one drawable for every inline
     * image source.
     */
    protected static ColorDrawable transparentDrawable = new ColorDrawable(Color.TRANSPARENT);

    // a no op image getter
    static Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public final Drawable getDrawable(String source) {
            // inline images are replaced by a transparent drawable
            return transparentDrawable;
        }
    };

    private ClickListener clickListener;

    private LongClickListener longClickListener;

    /**
     * Resolved from the theme's colorPrimary and used only when AppColors.primaryColor is 0.
     */
    private int accentColor;

    private int placeholderResId;

    protected boolean showSummary;

    /**
     * When true and media_link is non-empty, the media link is also used as the thumbnail URL.
     */
    protected boolean useLinkImage;

    protected boolean useMediaLink;

    public ArticleGridAdapter(Context context, ClickListener clickListener, LongClickListener longClickListener,
                              String imageRatio) {
        super(new GridLayoutConfig(R.layout.grid_square_01), imageRatio);
        gridMode = true;

        colorScheme.setPrimaryColor(AppColors.primaryColor);

        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        useMediaLink = true; // grid adaptor shows image
        showSummary = false;
        accentColor = ThemeUtils.resolveColor(context, R.attr.colorPrimary);
        this.placeholderResId = R.drawable.photo_default_padded_01;
    }

    @Override
    protected DiffUtil.DiffResult computeDiff(Cursor oldCursor, Cursor newCursor, int
            oldPageCount, int newPageCount) {
        CursorDiffCallback diffCallback = new CursorDiffCallback(oldCursor, newCursor,
                oldPageCount, newPageCount);
        // With move detection off, a row that changes position is reported as a removal plus an
        // insertion.
        return DiffUtil.calculateDiff(diffCallback, false/* detectMoves */);
    }

    @Override
    public ItemData buildItem(Context context, Cursor cursor, int position) {
        if (cursor == null)
            return null;

        String media = null;
        String thumb = null;

        // When useMediaLink is false, media and thumb both stay null, so the card gets no image
        // sources.
        if (useMediaLink) {
            media = cursor.getString(cursor.getColumnIndexOrThrow("media_link"));
            // For example, if useLinkImage is false, or media_link is null or "", thumb comes from
            // the thumb column; otherwise it reuses media.
            if (!useLinkImage || media == null || media.equals("")) {
                thumb = cursor.getString(cursor.getColumnIndexOrThrow("thumb"));
            } else {
                // the media link doubles as the thumbnail
                thumb = media;
            }
        }

        // Inline images in the title HTML resolve to the transparent drawable, and no tag handler
        // is supplied.
        Spanned title = Html.fromHtml(cursor.getString(cursor.getColumnIndexOrThrow("title")),
                imageGetter, null);

        String summary = cursor.getString(cursor.getColumnIndexOrThrow("summary"));
        if (summary != null) {
            // The summary is compared with the title's plain text after HTML parsing; a match or
            // an empty string means there is no summary.
            if (summary.equals(title.toString()) || summary.equals("")) {
                summary = null;
            } else {
                // strip leading whitespace
                summary = summary.replaceAll("^\\s+", "");
            }
        }

        String postDate = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
        Date pubDate = null;
        // pubDate stays null for a null or empty column; DateHelper.parseDate decides the result
        // for any other text.
        if (postDate != null && !postDate.equals(""))
            pubDate = DateHelper.parseDate(postDate);

        return new CardData.CardDataBuilder()
                .setTitle(title)
                .setSummary(summary)
                .setPubDate(pubDate)
                .setThumbnail(thumb, glideKeyOf(postDate), placeholderResId)
                .setMedia(media, glideKeyOf(postDate), placeholderResId)
                .setCategory(category)
                .setAuthor(author)
                .setFeed(this.feedInfo.feed)
                .setContext(context)
                .setPosition(position)
                .setClickHandler(this)
                .setLongClickHandler(this)
                .setAccentColor(AppColors.primaryColor == 0 ? accentColor : AppColors.primaryColor)
                .build();
    }

    /**
     * A null or empty key gives EmptySignature.obtain(); any other string is passed to the
     * constructor of the other key type.
     */
    private static Key glideKeyOf(String key) {
        if (key == null || key.equals(""))
            return EmptySignature.obtain();
        else
            return new com.bumptech.glide.g.c(key);
    }


    @Override
    public boolean onItemLongClick(ItemViewHolder vh) {
        int adapterPosition = vh.getAdapterPosition();
        Cursor c = getCursorAt(adapterPosition);
        if(longClickListener != null) {
            longClickListener.onLongClick(c, adapterPosition);
            // Returns true only when a long-click listener exists; otherwise it returns false.
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(View view, ItemViewHolder vh) {
        int adapterPosition = vh.getAdapterPosition();
        // The cursor is looked up before the null check; with no click listener, the click does
        // nothing.
        Cursor c = getCursorAt(adapterPosition);
        if(clickListener != null) {
            clickListener.onClick(c, adapterPosition);
        }
    }

}
