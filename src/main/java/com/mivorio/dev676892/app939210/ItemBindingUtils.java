package com.mivorio.dev676892.app939210;

/** Puts an item's data into its cell. */
public interface ItemBindingUtils {
    /**
     * Called for every bind, including recycled cells, so it must set all the state it shows.
     */
    void bind(ItemViewHolder holder, ItemData item);
}
