package com.mivorio.dev676892.app939210;

import android.content.Context;

public final class ActivityTitles {

    private ActivityTitles() {
    }

    /** The main menu title of entry index of R.array.activity_000_classes, "" when out of range. */
    public static String getTitle(Context context, int index) {
        // Title i belongs to entry i of activity_000_classes, so both arrays must keep the same
        // order.
        String[] titles = context.getResources().getStringArray(R.array.activity_000_titles);
        return index >= 0 && index < titles.length ? titles[index] : "";
    }
}
