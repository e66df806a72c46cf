/*
 * Builds the grid of a screen after the base class has set the content view. It uses a
 * GridLayoutManager whose column count comes from the screen width and the subclass's span limits,
 * adds even spacing around each cell, and installs the subclass's adapter. When that adapter is a
 * BaseCursorAdapter, it receives getItemBindingUtils now and later cursors through swapCursor;
 * other adapters get neither.
 */
package com.mivorio.dev676892.app939210;

import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A screen whose content view holds R.id.recycler_view, shown as a grid of createAdapter()'s cells.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    private RecyclerView.Adapter adapter;

    protected abstract RecyclerView.Adapter createAdapter();
    public abstract ItemBindingUtils getItemBindingUtils();

    // Settings overridden by each screen.
    protected abstract int getLayoutStyle();
    protected abstract int getLayoutColumns();
    protected abstract int getLayoutMinSpans();
    protected abstract int getLayoutMaxSpansPortrait();
    protected abstract int getLayoutMaxSpansLandscape();
    protected abstract float getLayoutMinSpanSize();
    protected abstract float getLayoutMaxSpanSize();
    protected abstract boolean getLayoutMatchNaturalSpanSize();
    protected abstract int getDecorationType();
    protected abstract float getDecorationSize();
    protected abstract boolean getHandleCustomWindowColor();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This must run first, because the base onCreate calls setContentView; before that,
        // findViewById below finds no recycler view.
        super.onCreate(savedInstanceState);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, getSpanCount()));

        // Half the spacing on each side of a cell makes the full spacing between two cells.
        final int half = Math.round(getDecorationSize() * getResources().getDisplayMetrics().density / 2);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // For example, a size of 8 at density 2 gives 8 pixels on each side: 16 between
                // neighbours and 8 at the list edges.
                outRect.set(half, half, half, half);
            }
        });

        adapter = createAdapter();
        if (adapter instanceof BaseCursorAdapter) {
            ((BaseCursorAdapter) adapter).setItemBindingUtils(getItemBindingUtils());
        }
        recyclerView.setAdapter(adapter);
    }

    /** Screen width in dp over the minimum span size, kept between the minimum and the maximum. */
    private int getSpanCount() {
        Configuration config = getResources().getConfiguration();
        int max = config.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? getLayoutMaxSpansLandscape() : getLayoutMaxSpansPortrait();
        float minSpanSize = getLayoutMinSpanSize();
        // For example, a screen 411 dp wide with a 150 dp minimum span gives 2 columns; a minimum
        // span of 0 or less uses the maximum.
        int spans = minSpanSize > 0 ? (int) (config.screenWidthDp / minSpanSize) : max;
        // When the minimum exceeds the maximum, the minimum wins.
        return Math.max(getLayoutMinSpans(), Math.min(max, spans));
    }

    /**
     * Does nothing before onCreate has created the adapter, or when the adapter is not
     * cursor-based.
     */
    protected void swapCursor(Cursor cursor) {
        if (adapter instanceof BaseCursorAdapter) {
            ((BaseCursorAdapter) adapter).swapCursor(cursor);
        }
    }
}
