package com.mivorio.dev676892.app939210;

import android.view.View;

import com.bumptech.glide.Glide;

/**
 * Binds a CardData: title on the accent colour, thumbnail through Glide at the feed's aspect
 * ratio, and the click and long-click handlers.
 */
public class DefaultItemBindingUtils implements ItemBindingUtils {

    @Override
    public void bind(final ItemViewHolder holder, ItemData item) {
        // Throws ClassCastException for any ItemData other than CardData.
        final CardData card = (CardData) item;

        if (holder.title != null) {
            holder.title.setText(card.title);
            holder.title.setBackgroundColor(card.accentColor);
        }

        if (holder.image != null) {
            // Set on every bind, so a recycled cell takes the new feed's ratio at its next layout.
            holder.imageRatio = ratioOf(card.feed);
            if (card.thumbnailUrl == null || card.thumbnailUrl.equals("")) {
                // Cancels a load still pending from an earlier binding of this cell.
                Glide.clear(holder.image);
                holder.image.setImageResource(card.thumbnailPlaceholderResId);
            } else {
                // Loads with the application context, so a load is not tied to the activity's
                // lifecycle. card.context must not be null here.
                Glide.with(card.context.getApplicationContext())
                        .load(card.thumbnailUrl)
                        .placeholder(card.thumbnailPlaceholderResId)
                        .signature(card.thumbnailKey)
                        .into(holder.image);
            }
        }

        // Set on every bind, so a recycled cell drops the handlers of the card it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (card.clickHandler != null) {
                    card.clickHandler.onItemClick(view, holder);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // With no handler, false is returned and the view treats the long click as
                // unhandled.
                return card.longClickHandler != null && card.longClickHandler.onItemLongClick(holder);
            }
        });
    }

    /** Height over width of a "width:height" string such as "16:9"; 0 when it is not one. */
    static float ratioOf(String feed) {
        // E.g. "16:9" gives 9 / 16 = 0.5625.
        String[] parts = feed == null ? new String[0] : feed.split(":");
        try {
            if (parts.length == 2) {
                float width = Float.parseFloat(parts[0]);
                float height = Float.parseFloat(parts[1]);
                // Zero or negative sides give 0, and so do a part count other than two and text
                // that is not a number.
                return width > 0 && height > 0 ? height / width : 0;
            }
        } catch (NumberFormatException ignored) {
        }
        return 0;
    }
}
