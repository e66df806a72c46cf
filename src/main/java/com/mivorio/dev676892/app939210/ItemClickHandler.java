/*
 * Receives a tap on a cell, with the tapped view and holder.
 */
package com.mivorio.dev676892.app939210;

import android.view.View;

public interface ItemClickHandler {
    void onItemClick(View view, ItemViewHolder holder);
}
