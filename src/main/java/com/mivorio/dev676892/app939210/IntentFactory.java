package com.mivorio.dev676892.app939210;

import android.content.Context;
import android.content.Intent;

public final class IntentFactory {

    private IntentFactory() {
    }

    /** An intent that brings the screen of cls back to the top instead of stacking a new one. */
    public static Intent createIntent(Context context, Class<?> cls) {
        // CLEAR_TOP removes the screens above an existing cls. SINGLE_TOP hands it the intent in
        // onNewIntent instead of recreating it.
        return new Intent(context, cls).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }
}
