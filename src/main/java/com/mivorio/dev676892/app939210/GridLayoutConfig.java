package com.mivorio.dev676892.app939210;

/** The layout of one grid cell. */
public final class GridLayoutConfig {
    /**
     * Inflated for every cell by BaseCursorAdapter.onCreateViewHolder.
     */
    public final int layoutResId;

    public GridLayoutConfig(int layoutResId) {
        this.layoutResId = layoutResId;
    }
}
