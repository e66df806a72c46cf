// Stand-in for the support library's DiffUtil: a longest-common-subsequence diff sent to an adapter as range updates.
package android.support.v7.util;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DiffUtil {

    private static final int SAME = 0;
    private static final int CHANGE = 1;
    private static final int INSERT = 2;
    private static final int REMOVE = 3;

    private DiffUtil() {
    }

    public abstract static class Callback {
        public abstract int getOldListSize();

        public abstract int getNewListSize();

        public abstract boolean areItemsTheSame(int oldItemPosition, int newItemPosition);

        public abstract boolean areContentsTheSame(int oldItemPosition, int newItemPosition);
    }

    // Moves are not detected: a moved item is a removal plus an insertion.
    public static DiffResult calculateDiff(Callback cb, boolean detectMoves) {
        int n = cb.getOldListSize();
        int m = cb.getNewListSize();
        // Both tables take old-size times new-size cells and every pair is compared, where the
        // library's Myers algorithm does far less work for lists that differ little.
        boolean[][] same = new boolean[n][m];
        int[][] lcs = new int[n + 1][m + 1];
        for (int i = n - 1; i >= 0; i--) {
            for (int j = m - 1; j >= 0; j--) {
                same[i][j] = cb.areItemsTheSame(i, j);
                lcs[i][j] = same[i][j] ? lcs[i + 1][j + 1] + 1 : Math.max(lcs[i + 1][j], lcs[i][j + 1]);
            }
        }
        // Each step is {kind, position in the list where old items before it are still unchanged}.
        List<int[]> steps = new ArrayList<>();
        int i = 0;
        int j = 0;
        while (i < n || j < m) {
            if (i < n && j < m && same[i][j]) {
                steps.add(new int[]{cb.areContentsTheSame(i, j) ? SAME : CHANGE, i});
                i++;
                j++;
            } else if (j < m && (i == n || lcs[i][j + 1] >= lcs[i + 1][j])) {
                steps.add(new int[]{INSERT, i});
                j++;
            } else {
                steps.add(new int[]{REMOVE, i});
                i++;
            }
        }
        return new DiffResult(steps);
    }

    public static class DiffResult {

        private final List<int[]> steps;

        DiffResult(List<int[]> steps) {
            this.steps = steps;
        }

        // Walks from the end so the positions of the steps not yet sent stay valid.
        public void dispatchUpdatesTo(RecyclerView.Adapter adapter) {
            int kind = SAME;
            int start = 0;
            int count = 0;
            for (int k = steps.size() - 1; k >= 0; k--) {
                int[] step = steps.get(k);
                int next = kind == INSERT ? start : start - 1;
                if (count > 0 && step[0] == kind && step[1] == next) {
                    start = next;
                    count++;
                    continue;
                }
                send(adapter, kind, start, count);
                kind = step[0];
                start = step[1];
                count = kind == SAME ? 0 : 1;
            }
            send(adapter, kind, start, count);
        }

        private static void send(RecyclerView.Adapter adapter, int kind, int start, int count) {
            if (count == 0) {
                return;
            }
            if (kind == INSERT) {
                adapter.notifyItemRangeInserted(start, count);
            } else if (kind == REMOVE) {
                adapter.notifyItemRangeRemoved(start, count);
            } else if (kind == CHANGE) {
                // Changes are sent without a payload; the library's Callback can supply one
                // through getChangePayload.
                adapter.notifyItemRangeChanged(start, count);
            }
        }
    }
}
