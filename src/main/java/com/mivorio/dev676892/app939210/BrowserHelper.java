package com.mivorio.dev676892.app939210;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class BrowserHelper {

    private BrowserHelper() {
    }

    /** Opens url in the browser; throws ActivityNotFoundException when none can. */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
