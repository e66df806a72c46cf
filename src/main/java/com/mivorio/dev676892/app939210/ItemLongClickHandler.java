package com.mivorio.dev676892.app939210;

/**
 * Optional: a cell without one reports long clicks as unhandled.
 */
public interface ItemLongClickHandler {
    /** Returns true when the long click was handled. */
    boolean onItemLongClick(ItemViewHolder holder);
}
