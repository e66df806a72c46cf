/*
 * Gives DiffUtil the differences between two entry cursors. Rows match by their _id text, and
 * matched rows count as unchanged only when title, summary, pubdate and thumb are all equal. Sizes
 * come from the counts passed to the constructor rather than from the cursors, so a null cursor
 * with a count of 0 works.
 */
package com.mivorio.dev676892.app939210;

import android.database.Cursor;
import android.support.v7.util.DiffUtil;

import java.util.Objects;

/** Compares two cursors of entries: same item by _id, same contents by the shown columns. */
public class CursorDiffCallback extends DiffUtil.Callback {

    private static final String[] CONTENT_COLUMNS = {"title", "summary", "pubdate", "thumb"};

    private final Cursor oldCursor;
    private final Cursor newCursor;
    private final int oldCount;
    private final int newCount;

    public CursorDiffCallback(Cursor oldCursor, Cursor newCursor, int oldCount, int newCount) {
        this.oldCursor = oldCursor;
        this.newCursor = newCursor;
        this.oldCount = oldCount;
        this.newCount = newCount;
    }

    @Override
    public int getOldListSize() {
        return oldCount;
    }

    @Override
    public int getNewListSize() {
        return newCount;
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        String id = valueOf(oldCursor, oldPosition, "_id");
        // A row with no _id never matches, so it shows as a removal plus an insertion rather than
        // a change.
        return id != null && id.equals(valueOf(newCursor, newPosition, "_id"));
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        for (String column : CONTENT_COLUMNS) {
            // Objects.equals treats two nulls as equal, so a column missing from both cursors does
            // not count as a change.
            if (!Objects.equals(valueOf(oldCursor, oldPosition, column), valueOf(newCursor, newPosition, column))) {
                return false;
            }
        }
        return true;
    }

    /** The column's value at position, or null when there is no such row or column. */
    private static String valueOf(Cursor cursor, int position, String column) {
        // This moves the given cursor itself, so its position afterwards is wherever the last
        // comparison left it.
        if (cursor == null || !cursor.moveToPosition(position)) {
            return null;
        }
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }
}
