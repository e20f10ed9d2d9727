package com.vivo.springkit.nestedScroll.nestedrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.springkit.nestedScroll.NestedScrollLayout;

/**
 * A NestedScrollLayout with load-more: pulling the content up past its end by the footer's height
 * (or the load-more distance) and letting go starts loading. The content then rests with the
 * footer shown until setLoadingMore(false, ...) ends it, and springs back.
 * States: STATUS_IDLE, STATUS_PULLING (pulled, not far enough), STATUS_READY (a release loads),
 * STATUS_LOADING, STATUS_COMPLETE (springing back after loading).
 */
public class NestedScrollRefreshLoadMoreLayout extends NestedScrollLayout {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PULLING = 1;
    public static final int STATUS_READY = 2;
    public static final int STATUS_LOADING = 3;
    public static final int STATUS_COMPLETE = 4;

    private boolean loadMoreEnabled = true;
    private int status = STATUS_IDLE;
    private int maxPullDistance = -1;
    private int loadMoreDistance = -1;
    private OnLoadMoreListener onLoadMoreListener;

    public NestedScrollRefreshLoadMoreLayout(Context context) {
        this(context, null);
    }

    public NestedScrollRefreshLoadMoreLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollRefreshLoadMoreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoadMoreEnable(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnabled;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /** The farthest (px) the content can be pulled; below 1 the default third of the height. */
    public void setMaxPullDistance(int distance) {
        this.maxPullDistance = distance;
    }

    /** How far (px) to pull up for a release to load; below 1 the footer's height. */
    public void setLoadMoreDistance(int distance) {
        this.loadMoreDistance = distance;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isLoadingMore() {
        return status == STATUS_LOADING;
    }

    /**
     * Starts or ends loading from the caller's side. Ending it (loadingMore false) tells the footer
     * and springs the content back; resultCode is what the caller's load gave (kept for the footer).
     */
    public void setLoadingMore(boolean loadingMore, int resultCode) {
        LoadMoreFooterLayoutAdapter footer = footer();
        if (loadingMore) {
            if (status != STATUS_LOADING) {
                status = STATUS_LOADING;
                if (footer != null) {
                    footer.onLoadMore();
                }
                springBack();
            }
            return;
        }
        if (status != STATUS_LOADING) {
            return;
        }
        status = STATUS_COMPLETE;
        if (footer != null) {
            footer.onLoadMoreComplete();
        }
        springBack();
    }

    /** Whether the content moves by itself now (springing back). */
    public boolean isAnimating() {
        return isSpringBackRunning();
    }

    /** Stops the content where it is. */
    public void cancelAnimation() {
        cancelSpringBack();
    }

    /** Puts the content back at rest at once and tells the footer. */
    public void resetPosition() {
        cancelSpringBack();
        status = STATUS_IDLE;
        setOverScroll(0f);
        LoadMoreFooterLayoutAdapter footer = footer();
        if (footer != null) {
            footer.onReset();
        }
    }

    LoadMoreFooterLayoutAdapter footer() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof LoadMoreFooterLayoutAdapter) {
                return (LoadMoreFooterLayoutAdapter) child;
            }
        }
        return null;
    }

    @Override
    protected View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof LoadMoreFooterLayoutAdapter)) {
                return child;
            }
        }
        return null;
    }

    int loadThreshold() {
        if (loadMoreDistance > 0) {
            return loadMoreDistance;
        }
        LoadMoreFooterLayoutAdapter footer = footer();
        int height = footer == null ? 0 : footer.getHeight();
        return height > 0 ? height : Math.round(getResources().getDisplayMetrics().density * 48);
    }

    @Override
    protected float maxOverScroll() {
        return maxPullDistance > 0 ? maxPullDistance : super.maxOverScroll();
    }

    @Override
    protected void setOverScroll(float value) {
        float before = getOverScroll();
        super.setOverScroll(value);
        float after = getOverScroll();
        LoadMoreFooterLayoutAdapter footer = footer();
        if (footer != null) {
            // The footer sits below the content's end and comes up with it.
            footer.setTranslationY(Math.max(0f, footer.getHeight() + Math.min(0f, after)));
        }
        int pulled = Math.round(Math.max(0f, -after));
        if (status == STATUS_IDLE || status == STATUS_PULLING || status == STATUS_READY) {
            if (!loadMoreEnabled || pulled == 0) {
                if (status != STATUS_IDLE && pulled == 0) {
                    status = STATUS_IDLE;
                }
            } else {
                if (status == STATUS_IDLE && footer != null) {
                    footer.onPrepare();
                }
                status = pulled >= loadThreshold() ? STATUS_READY : STATUS_PULLING;
            }
        }
        if (footer != null && loadMoreEnabled && (pulled > 0 || before < 0f)) {
            footer.onMove(pulled, status == STATUS_READY, after < before, isSpringBackRunning());
        }
    }

    @Override
    protected void springBack() {
        LoadMoreFooterLayoutAdapter footer = footer();
        if (status == STATUS_READY) {
            if (footer != null) {
                footer.onRelease();
            }
            status = STATUS_LOADING;
            if (footer != null) {
                footer.onLoadMore();
            }
            if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore();
            }
        } else if (status == STATUS_PULLING) {
            if (footer != null) {
                footer.onRelease();
            }
        }
        super.springBack();
    }

    @Override
    protected float restOverScroll() {
        // While loading the content rests pulled up by the threshold, the footer in view.
        return status == STATUS_LOADING ? -loadThreshold() : 0f;
    }

    @Override
    protected void onSpringBackEnd() {
        LoadMoreFooterLayoutAdapter footer = footer();
        if (status == STATUS_LOADING) {
            return;
        }
        int old = status;
        status = STATUS_IDLE;
        if (footer != null) {
            footer.onReboundAnimationEnd();
            if (old == STATUS_COMPLETE) {
                footer.onComplete();
            }
            footer.onReset();
        }
    }
}
