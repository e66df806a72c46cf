// Stand-in for the ad service: shows no ad and leaves the ad layout empty.
package com.mivorio.dev676892.app939210;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdHelper {

    private AdHelper() {
    }

    public static void loadAds(Activity activity, LinearLayout layout) {
    }

    public static void loadAdsWithOptions(Activity activity, LinearLayout layout, AdConfig.Placement placement,
                                          boolean suppressAdMob) {
    }
}
