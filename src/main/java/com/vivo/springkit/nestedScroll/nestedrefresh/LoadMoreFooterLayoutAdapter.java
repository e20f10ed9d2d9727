package com.vivo.springkit.nestedScroll.nestedrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The footer of a NestedScrollRefreshLoadMoreLayout: the layout finds it among its children and
 * tells it each step of a load-more gesture. Subclasses draw the steps (a progress bar, a label).
 */
public class LoadMoreFooterLayoutAdapter extends FrameLayout {

    public LoadMoreFooterLayoutAdapter(Context context) {
        this(context, null);
    }

    public LoadMoreFooterLayoutAdapter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreFooterLayoutAdapter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The user started pulling the content up past its end. */
    public void onPrepare() {
    }

    /**
     * The content moved: distance is how far (px) it is pulled up, canLoadMore whether a release
     * now starts loading, slidingToTop whether the finger moves up, animating whether the layout
     * moves it by itself.
     */
    public void onMove(int distance, boolean canLoadMore, boolean slidingToTop, boolean animating) {
    }

    /** The finger let go. */
    public void onRelease() {
    }

    /** Loading started; the footer stays shown until it completes. */
    public void onLoadMore() {
    }

    /** The caller said loading has finished. */
    public void onLoadMoreComplete() {
    }

    /** The content is back at rest after loading. */
    public void onComplete() {
    }

    /** The spring back after a release ended. */
    public void onReboundAnimationEnd() {
    }

    /** The gesture is over and nothing is loading. */
    public void onReset() {
    }
}
