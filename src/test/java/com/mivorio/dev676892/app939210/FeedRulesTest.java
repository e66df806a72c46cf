/*
 * Robolectric tests of ArticleGridAdapter covering two things: how one cursor row becomes a
 * CardData, and how computeDiff between two cursors turns into RecyclerView range notifications.
 * Rows are MatrixCursors over a fixed column set. row fills pubdate, thumb and media_link with
 * fixed values, so each test varies only id, title and summary.
 */
package com.mivorio.dev676892.app939210;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.database.MatrixCursor;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {

    /**
     * The columns buildItem reads from a row.
     */
    private static final String[] COLUMNS = {"_id", "title", "summary", "pubdate", "thumb", "media_link"};

    private ArticleGridAdapter adapter;

    @Before
    public void setUp() {
        adapter = new ArticleGridAdapter(RuntimeEnvironment.getApplication(), null, null, "16:9");
    }

    private static MatrixCursor cursor(Object[]... rows) {
        MatrixCursor c = new MatrixCursor(COLUMNS);
        for (Object[] row : rows) {
            c.addRow(row);
        }
        return c;
    }

    private static Object[] row(long id, String title, String summary) {
        return new Object[]{id, title, summary, "2024-01-02 03:04:05", "http://x/t.png", "http://x/m.png"};
    }

    private CardData card(Object[] row) {
        MatrixCursor c = cursor(row);
        c.moveToFirst();
        // The card's fields are checked after the cursor is closed, so they must hold values and
        // not depend on the cursor.
        CardData card = (CardData) adapter.buildItem(RuntimeEnvironment.getApplication(), c, 0);
        c.close();
        return card;
    }

    @Test
    public void cardDropsRepeatedOrEmptySummaryAndTakesThumbColumn() {
        CardData card = card(row(1, "Fish &amp; Chips", "Fish & Chips"));
        assertEquals("Fish & Chips", card.title.toString());
        // The title's HTML is rendered first, and a summary equal to the rendered title is
        // dropped.
        assertNull("summary equal to the rendered title", card.summary);
        assertNull(card(row(1, "A", "")).summary);
        // Leading whitespace is trimmed, but the trailing newline stays.
        assertEquals("kept text\n", card(row(1, "A", " \n kept text\n")).summary);
        assertEquals("http://x/t.png", card.thumbnailUrl);
        assertEquals("http://x/m.png", card.mediaUrl);
        assertEquals(DateHelper.parseDate("2024-01-02 03:04:05"), card.pubDate);
        assertNotNull(card.pubDate);
        // An empty pubdate gives a null pubDate.
        assertNull(card(new Object[]{1, "A", null, "", null, null}).pubDate);
    }

    /** Records the range notifications an adapter receives. */
    private static final class Recorder extends RecyclerView.Adapter<ItemViewHolder> {
        final List<String> events = new ArrayList<>();

        @Override public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return null; }
        @Override public void onBindViewHolder(ItemViewHolder holder, int position) { }
        @Override public int getItemCount() { return 0; }
        @Override public void notifyItemRangeInserted(int start, int count) { events.add("insert " + start + "+" + count); }
        @Override public void notifyItemRangeRemoved(int start, int count) { events.add("remove " + start + "+" + count); }
        @Override public void notifyItemRangeChanged(int start, int count) { events.add("change " + start + "+" + count); }
    }

    @Test
    public void cursorDiffFindsChangesInsertsAndRemovals() {
        MatrixCursor before = cursor(row(1, "One", null), row(2, "Two", null), row(3, "Three", null));
        MatrixCursor after = cursor(row(1, "One", null), row(3, "Three v2", null), row(4, "Four", null));
        Recorder recorder = new Recorder();
        // Ids 1,2,3 become 1,3,4 with id 3's title changed. The expected events use old-list
        // positions and run from the end of the list to the start: id 4 inserted at 3, id 3
        // changed at 2, id 2 removed at 1.
        adapter.computeDiff(before, after, 3, 3).dispatchUpdatesTo(recorder);
        assertEquals("[insert 3+1, change 2+1, remove 1+1]", recorder.events.toString());

        recorder.events.clear();
        // A null old cursor with count 0 gives one insert covering all three rows.
        adapter.computeDiff(null, after, 0, 3).dispatchUpdatesTo(recorder);
        assertEquals("[insert 0+3]", recorder.events.toString());
        before.close();
        after.close();
    }
}
