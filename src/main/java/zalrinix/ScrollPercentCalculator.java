package zalrinix;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Works out the blur percents of the bars over a scrolling view (a ScrollView-like view with one
 * child, or a RecyclerView) from its scroll position. The top bar blurs in over the first blur
 * range of scrolling past topOffset; the bottom bar (only when there is one) stays blurred while
 * more than bottomOffset of content is left below, and fades out over the last blur range.
 */
public class ScrollPercentCalculator {
    private final float blurRange = 6 * Resources.getSystem().getDisplayMetrics().density;

    public void calculate(View scrollView, int topOffset, int bottomOffset, View topView, View bottomView,
                          ScrollPercentCallback callback) {
        onScrollProgress(scrollView, topOffset, bottomOffset, topView, bottomView, 0f, callback);
    }

    public void bind(View scrollView, int topOffset, int bottomOffset, View topView, View bottomView,
                     ScrollPercentCallback callback) {
        calculate(scrollView, topOffset, bottomOffset, topView, bottomView, callback);
    }

    public void onScroll(View scrollView, int topOffset, int bottomOffset, View topView, View bottomView,
                         ScrollPercentCallback callback) {
        calculate(scrollView, topOffset, bottomOffset, topView, bottomView, callback);
    }

    public void update(View scrollView, int topOffset, int bottomOffset, View topView, View bottomView,
                       float overScroll, ScrollPercentCallback callback) {
        onScrollProgress(scrollView, topOffset, bottomOffset, topView, bottomView, overScroll, callback);
    }

    /**
     * overScroll is the distance in px that the content is pulled down (positive) or up past its
     * ends.
     */
    public void onScrollProgress(View scrollView, int topOffset, int bottomOffset, View topView, View bottomView,
                                 float overScroll, ScrollPercentCallback callback) {
        if (scrollView == null || callback == null) {
            return;
        }
        float scrolled = scrollOffset(scrollView) - overScroll;
        float left = maxScroll(scrollView) - scrolled;
        callback.onTopPercentChanged(ZalriNixCalculator.percentOf(topOffset + blurRange - scrolled, blurRange));
        if (bottomView != null) {
            callback.onBottomPercentChanged(ZalriNixCalculator.percentOf(bottomOffset + blurRange - left, blurRange));
        }
    }

    private static int scrollOffset(View view) {
        if (view instanceof RecyclerView) {
            return ((RecyclerView) view).computeVerticalScrollOffset();
        }
        return view.getScrollY();
    }

    private static int maxScroll(View view) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            return Math.max(0, list.computeVerticalScrollRange() - list.computeVerticalScrollExtent());
        }
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            View child = ((ViewGroup) view).getChildAt(0);
            return Math.max(0, child.getHeight() - (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()));
        }
        return 0;
    }
}
