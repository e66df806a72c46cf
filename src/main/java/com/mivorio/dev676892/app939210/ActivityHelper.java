/*
 * Starts an activity by passing the intent straight to the given activity.
 */
package com.mivorio.dev676892.app939210;

import android.app.Activity;
import android.content.Intent;

public final class ActivityHelper {

    private ActivityHelper() {
    }

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
