/*
 * Shows one channel's entries one page at a time by filling RSSContentActivity's hooks for the
 * layout, pager, adapter and options menu. Each page is an RSSContentFragment built from one
 * cursor row's title, link, body and relative publication date.
 */
package com.mivorio.dev676892.app939210;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import java.util.Date;

public class RSSClassicContentActivity extends RSSContentActivity {

    @Override
    protected final CursorPagerAdapter createAdapter() {
        return new ClassicPagerAdapter(this, getSupportFragmentManager());
    }

    @Override
    protected final ViewPager getPager() {
        return findViewById(R.id.pager);
    }

    @Override
    protected final int getOptionsMenuResId() {
        // Reads the link of the entry on the current page. Before the cursor or pager exists, url
        // stays empty and the no-refresh menu is chosen.
        Cursor cursor = pagerAdapter.getCursor();

        String url = "";
        if (cursor != null && pager != null) {
            cursor.moveToPosition(pager.getCurrentItem());
            url = cursor.getString(cursor.getColumnIndexOrThrow("link"));
        }

        // The refresh variant is used only when links open in the app and the current entry has a
        // non-empty link.
        return this.openLinkInApp && url != null && !url.equals("")
            ? R.menu.rss_content_options_menu
            : R.menu.rss_content_options_menu_no_refresh;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Returns an empty array.
        return new String[0];
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.rss_details_main);
    }

    @Override
    protected final void onExtrasRead(Bundle extras) {
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "RSS Content";
    }

    public final class ClassicPagerAdapter extends CursorPagerAdapter {

        public ClassicPagerAdapter(Context context, FragmentManager fm) {
            super(context, fm);
        }

        @Override
        public final Fragment createFragment(Cursor cursor) {
            String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            String url = cursor.getString(cursor.getColumnIndexOrThrow("link"));
            // Uses content, then description, then summary, whichever is first non-empty;
            // otherwise the body is empty.
            String body = RSSContentActivity.getItemBody(cursor);

            // Stays empty when pubdate is missing or cannot be parsed. Otherwise it is relative to
            // the moment this fragment is created.
            String date = "";
            String pubDate = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
            if (pubDate != null && !pubDate.equals("")) {
                Date pubDateDate = DateHelper.parseDate(pubDate);
                Date now = new Date();
                if (pubDateDate != null) {
                    date = DateHelper.getRelativeTime(pubDateDate, now);
                }
            }

            return RSSContentFragment.newInstance(
                    title,
                    url,
                    body,
                    date,
                    RSSClassicContentActivity.this.openLinkInApp);
        }
    }
}
