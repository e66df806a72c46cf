/*
 * A ViewPager with the two constructors, the second of which lets a layout inflate it. All
 * behaviour is ViewPager's own.
 */
package com.mivorio.dev676892.app939210;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The detail screens' pager (named in rss_details_main).
 */
public class WebViewPager extends ViewPager {

    public WebViewPager(Context context) {
        super(context);
    }

    public WebViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
