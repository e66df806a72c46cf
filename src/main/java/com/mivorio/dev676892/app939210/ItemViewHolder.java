package com.mivorio.dev676892.app939210;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** One grid cell: its image and title (either may be null when the layout lacks it). */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    public final ImageView image;
    public final TextView title;
    /** The image's height over the cell's width; 0 leaves the image height as laid out. */
    public float imageRatio;

    public ItemViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        title = itemView.findViewById(R.id.title);
        // Without an image no listener is added, and imageRatio has no effect.
        if (image != null) {
            // Keeps the image height at imageRatio times the cell width whenever the cell is laid out.
            itemView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    ViewGroup.LayoutParams params = image.getLayoutParams();
                    // E.g. a 320 px wide cell with ratio 0.5625 gives a 180 px image.
                    int height = Math.round((right - left) * imageRatio);
                    // Only a changed height is written, so requestLayout does not start another
                    // pass on every layout.
                    if (imageRatio > 0 && params.height != height) {
                        params.height = height;
                        image.requestLayout();
                    }
                }
            });
        }
    }
}
