package com.mivorio.dev676892.app939210;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pager adapter with one page per row of a cursor; subclasses build the page fragment.
 */
public abstract class CursorPagerAdapter extends FragmentStatePagerAdapter {

    protected final Context context;
    private Cursor cursor;

    public CursorPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    /**
     * Called with cursor already moved to the row of the page.
     */
    public abstract Fragment createFragment(Cursor cursor);

    public Cursor getCursor() {
        return cursor;
    }

    // The loader owns and closes the cursors; this only keeps the current one.
    public void swapCursor(Cursor cursor) {
        // The cursor is only stored. It is not closed or copied.
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public Fragment getItem(int position) {
        // A null cursor or a position past the last row has no page.
        if (cursor == null || !cursor.moveToPosition(position)) {
            return null;
        }
        return createFragment(cursor);
    }
}
