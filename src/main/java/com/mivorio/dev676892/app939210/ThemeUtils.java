package com.mivorio.dev676892.app939210;

import android.content.Context;
import android.content.res.TypedArray;

public final class ThemeUtils {

    private ThemeUtils() {
    }

    /** The colour the context's theme gives attr, or 0 when it gives none. */
    public static int resolveColor(Context context, int attr) {
        // The colour is read out before recycle, since the array must not be used afterwards.
        TypedArray values = context.obtainStyledAttributes(new int[]{attr});
        int color = values.getColor(0, 0);
        values.recycle();
        return color;
    }
}
