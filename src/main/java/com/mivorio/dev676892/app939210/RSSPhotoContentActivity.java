/*
 * Shows a channel's entries as a swipeable pager of photo pages and adds wallpaper and download
 * actions for the image on the current page. The launch extras set three flags in onExtrasRead.
 * Two of them decide whether the menu items are visible, and the third is copied into each
 * PhotoFragment that PhotoPagerAdapter creates. Both actions read the inherited pagerAdapter
 * cursor at the inherited pager's current position, so they act on the image of the page being
 * shown. Pages and actions pick the image by the same rule in getImageUrl: the media link first,
 * then the thumbnail.
 */
package com.mivorio.dev676892.app939210;

import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Detail screen of the photo feeds: one image per entry, with wallpaper and download actions.
 */
public class RSSPhotoContentActivity extends RSSContentActivity {

    private boolean photoWallpaper;
    private boolean photoDownload;
    /**
     * Copied into each page's arguments when that page is created, so a later change does not
     * reach pages that already exist.
     */
    private boolean photoText;

    // The entry's image: its media link, else its thumbnail.
    static String getImageUrl(Cursor cursor) {
        // getColumnIndexOrThrow throws if either column is missing, so the cursor must project
        // both media_link and thumb. For example, media_link "" with thumb ".../grey.png" gives
        // the grey URL, and if both are null the result is null.
        String url = cursor.getString(cursor.getColumnIndexOrThrow("media_link"));
        if (url == null || url.equals("")) {
            url = cursor.getString(cursor.getColumnIndexOrThrow("thumb"));
        }
        return url;
    }

    @Override
    protected final CursorPagerAdapter createAdapter() {
        return new PhotoPagerAdapter(this, getSupportFragmentManager());
    }

    @Override
    protected final ViewPager getPager() {
        return findViewById(R.id.pager);
    }

    @Override
    protected final int getOptionsMenuResId() {
        return R.menu.rss_photo_options_menu;
    }

    @Override
    public String[] getParentClassNamesArray() {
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
        // Missing extras default to false, which hides both menu actions and every page title.
        photoWallpaper = extras.getBoolean("PHOTO_WALLPAPER", false);
        photoDownload = extras.getBoolean("PHOTO_DOWNLOAD", false);
        photoText = extras.getBoolean("PHOTO_TEXT", false);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "RSS Photo Content";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base class builds its menu first. The null checks let this run even when that menu
        // has no wallpaper or download item.
        boolean result = super.onCreateOptionsMenu(menu);
        MenuItem wallpaper = menu.findItem(R.id.wallpaper);
        if (wallpaper != null) {
            wallpaper.setVisible(photoWallpaper);
        }
        MenuItem download = menu.findItem(R.id.download);
        if (download != null) {
            download.setVisible(photoDownload);
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every other item, such as share and home, is left to the base class.
        if (id != R.id.wallpaper && id != R.id.download) {
            return super.onOptionsItemSelected(item);
        }

        // Both actions work on the image of the page shown; without one they do nothing.
        Cursor cursor = pagerAdapter.getCursor();
        String url = null;
        // moveToPosition returns false for a position outside the cursor, in which case url stays
        // null.
        if (cursor != null && cursor.moveToPosition(pager.getCurrentItem())) {
            url = getImageUrl(cursor);
        }
        if (url == null || url.equals("")) {
            // The click is still reported as handled even though nothing is done.
            return true;
        }

        if (id == R.id.wallpaper) {
            setWallpaper(url);
        } else {
            // The system download shows a notification while it runs and after it completes. The
            // file goes to the public Pictures directory under the URL's last path segment, so
            // ".../img/blue.png" is saved as "blue.png".
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, Uri.parse(url).getLastPathSegment());
            ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
        }
        return true;
    }

    // Downloads the image off the main thread and makes it the wallpaper.
    private void setWallpaper(final String url) {
        // The stream is opened on a new thread because network I/O on the main thread throws
        // NetworkOnMainThreadException. Failures are only logged, so the user gets no message.
        final WallpaperManager manager = WallpaperManager.getInstance(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the stream even when setStream fails.
                try (InputStream in = new URL(url).openStream()) {
                    manager.setStream(in);
                } catch (IOException e) {
                    Log.w("RSSPhotoContent", "Could not set wallpaper from " + url, e);
                }
            }
        }).start();
    }

    /**
     * An inner, non-static class, so it can read the enclosing activity's photoText.
     */
    public final class PhotoPagerAdapter extends CursorPagerAdapter {

        public PhotoPagerAdapter(Context context, FragmentManager fm) {
            super(context, fm);
        }

        @Override
        public final Fragment createFragment(Cursor cursor) {
            // The cursor arrives on this page's row and must project title, media_link and thumb.
            return PhotoFragment.newInstance(
                    getImageUrl(cursor),
                    cursor.getString(cursor.getColumnIndexOrThrow("title")),
                    RSSPhotoContentActivity.this.photoText);
        }
    }

    /**
     * One photo page: the image, and the title under it when asked for.
     */
    public static class PhotoFragment extends Fragment {

        /**
         * The values go into the arguments Bundle, which the fragment manager restores if it
         * recreates the fragment.
         */
        public static PhotoFragment newInstance(String url, String title, boolean showTitle) {
            Bundle args = new Bundle();
            args.putString("url", url);
            args.putString("title", title);
            args.putBoolean("showTitle", showTitle);
            PhotoFragment fragment = new PhotoFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because the pager adds the page view itself.
            View view = inflater.inflate(R.layout.photo_page, container, false);
            Bundle args = getArguments();

            ImageView image = view.findViewById(R.id.image);
            // Glide gets the application context only (see the stand-ins).
            Glide.with(getActivity().getApplicationContext())
                    .load(args.getString("url"))
                    .placeholder(R.drawable.photo_default_padded_01)
                    .into(image);

            TextView title = view.findViewById(R.id.title);
            // GONE, rather than empty text, keeps the hidden title from taking up any layout
            // space.
            if (args.getBoolean("showTitle")) {
                title.setText(args.getString("title"));
            } else {
                title.setVisibility(View.GONE);
            }
            return view;
        }
    }
}
