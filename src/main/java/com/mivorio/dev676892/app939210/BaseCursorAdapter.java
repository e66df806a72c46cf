/*
 * Adapts a cursor's rows to RecyclerView cells. Each cell is inflated from the config's layout and
 * filled by the subclass's buildItem from the row the cursor is moved to. The result then goes to
 * the ItemBindingUtils given through setItemBindingUtils. swapCursor replaces the cursor and lets
 * the subclass's computeDiff produce the change notifications, falling back to a full refresh when
 * the old cursor is already closed. Cells stay unbound until setItemBindingUtils has been called
 * with a non-null value.
 */
package com.mivorio.dev676892.app939210;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Shows the rows of a cursor as cells of the config's layout, bound through an ItemBindingUtils.
 */
public abstract class BaseCursorAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    public static class ColorScheme {
        public int primaryColor;

        public void setPrimaryColor(int primaryColor) {
            this.primaryColor = primaryColor;
        }
    }

    public static class FeedInfo {
        /** The image ratio given to the adapter, e.g. "16:9" (the cell image's width to height). */
        public final String feed;

        FeedInfo(String feed) {
            this.feed = feed;
        }
    }

    protected boolean gridMode;
    protected final ColorScheme colorScheme = new ColorScheme();
    protected String category;
    protected String author;
    protected final FeedInfo feedInfo;

    private final GridLayoutConfig config;
    private ItemBindingUtils itemBindingUtils;
    private Cursor cursor;

    public BaseCursorAdapter(GridLayoutConfig config, String imageRatio) {
        this.config = config;
        this.feedInfo = new FeedInfo(imageRatio);
    }

    protected abstract DiffUtil.DiffResult computeDiff(Cursor oldCursor, Cursor newCursor, int oldCount,
                                                       int newCount);

    public abstract ItemData buildItem(Context context, Cursor cursor, int position);

    public void setItemBindingUtils(ItemBindingUtils itemBindingUtils) {
        this.itemBindingUtils = itemBindingUtils;
    }

    /** The cursor moved to position, or null when there is no such row. */
    protected Cursor getCursorAt(int position) {
        // moveToPosition fails for a row outside 0 to count minus 1, so buildItem can receive null
        // and must handle it.
        return cursor != null && !cursor.isClosed() && cursor.moveToPosition(position) ? cursor : null;
    }

    public void swapCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            return;
        }
        Cursor oldCursor = cursor;
        // The count is read before the field is replaced, because getItemCount reads the field;
        // after the swap it gives the new count.
        int oldCount = getItemCount();
        cursor = newCursor;
        if (oldCursor != null && oldCursor.isClosed()) {
            // The old rows can no longer be read to compare.
            notifyDataSetChanged();
        } else {
            // On the first swap the old cursor is null and the old count is 0, so computeDiff must
            // accept a null old cursor.
            computeDiff(oldCursor, newCursor, oldCount, getItemCount()).dispatchUpdatesTo(this);
        }
    }

    @Override
    public int getItemCount() {
        // A closed cursor counts as empty, so a cursor closed elsewhere shows no rows instead of
        // being read.
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(config.layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ItemData item = buildItem(holder.itemView.getContext(), getCursorAt(position), position);
        if (item != null && itemBindingUtils != null) {
            itemBindingUtils.bind(holder, item);
        }
    }
}
