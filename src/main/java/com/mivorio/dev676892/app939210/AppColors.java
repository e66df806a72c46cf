package com.mivorio.dev676892.app939210;

/** App-wide colours. */
public final class AppColors {
    /** 0 means: take the theme's colorPrimary. */
    public static int primaryColor = 0;

    /**
     * Private so the class only holds its static values.
     */
    private AppColors() {
    }
}
