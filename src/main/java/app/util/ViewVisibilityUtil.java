package app.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Visibility of the conversation page's scroll helpers (jump-to-top and jump-to-bottom buttons).
 */
public final class ViewVisibilityUtil {
    private ViewVisibilityUtil() {
    }

    /** VISIBLE or GONE; a null view is skipped. */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The list can still scroll towards its top. */
    public static boolean canScrollUp(RecyclerView recyclerView) {
        return recyclerView != null && recyclerView.canScrollVertically(-1);
    }

    /** What remains below the visible part of the list is less than {@code threshold} pixels. */
    public static boolean isNearBottom(RecyclerView recyclerView, int threshold) {
        if (recyclerView == null) {
            return true;
        }
        int below = recyclerView.computeVerticalScrollRange()
                - recyclerView.computeVerticalScrollOffset()
                - recyclerView.computeVerticalScrollExtent();
        return below < threshold;
    }
}
