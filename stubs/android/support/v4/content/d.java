// Stand-in for the support library's CursorLoader: queries a URI and queries again whenever it changes.
package android.support.v4.content;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class d extends e<Cursor> {

    private final Context context;
    private final Uri uri;
    private final String[] projection;
    private final String selection;
    private final String[] selectionArgs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ContentObserver observer = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            reload();
        }
    };
    private Cursor cursor;
    private boolean pending;

    public d(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs) {
        this.context = context;
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    @Override
    protected void onStart() {
        // This stub watches the URI and its descendants; the library's CursorLoader watches each
        // returned cursor instead.
        context.getContentResolver().registerContentObserver(uri, true, observer);
        reload();
    }

    // Several change notifications in a row give one query.
    private void reload() {
        if (pending) {
            return;
        }
        pending = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                pending = false;
                if (!isStarted()) {
                    return;
                }
                Cursor old = cursor;
                // The query runs here on the main thread; the library's CursorLoader runs it on a
                // background thread.
                cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                if (cursor != null) {
                    cursor.getCount();
                }
                deliver(cursor);
                if (old != null && old != cursor && !old.isClosed()) {
                    old.close();
                }
            }
        });
    }

    @Override
    public void destroy() {
        context.getContentResolver().unregisterContentObserver(observer);
        super.destroy();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }
}
