/*
 * Shows or hides a progress bar in a load-more footer as the nested refresh layout reports its
 * stages. A loading flag is set by onLoadMore and cleared by onLoadMoreComplete, onPrepare,
 * onReset and onReboundAnimationEnd, and onMove reads it to decide whether to keep the bar up
 * during an animation. The bar sits behind a ViewStub that is looked up in onFinishInflate and
 * inflated on first use. Any callback that changes visibility must therefore come after inflation
 * has finished.
 */
package com.vivo.translator.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;

import com.torviria.widget.components.progress.VProgressBar;
import com.vivo.springkit.nestedScroll.nestedrefresh.LoadMoreFooterLayoutAdapter;
import com.vivo.translator.R;

import app.util.LogUtil2;

public class ClassicLoadMoreFooterView extends LoadMoreFooterLayoutAdapter {

    private ViewStub viewStub;
    private VProgressBar progressBar;
    /**
     * True from onLoadMore until completion, prepare, reset or the end of the rebound; onMove
     * reads it.
     */
    private boolean loading = false;

    public ClassicLoadMoreFooterView(Context context) {
        this(context, null);
    }

    public ClassicLoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicLoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLoadMore() {
        LogUtil2.logDebug("ClassicLoadMoreFooterView", "---onLoadMore");
        updateProgressVisibility(true);
        loading = true;
    }

    @Override
    public void onRelease() {
        LogUtil2.logDebug("ClassicLoadMoreFooterView", "---onRelease");
    }

    @Override
    public void onLoadMoreComplete() {
        LogUtil2.logDebug("ClassicLoadMoreFooterView", "---onLoadMoreComplete");
        updateProgressVisibility(false);
        loading = false;
    }

    @Override
    public void onMove(int distance, boolean canLoadMore, boolean slidingToTop, boolean animating) {
        LogUtil2.logDebug("ClassicLoadMoreFooterView", "onMove: " + distance + ", " + canLoadMore + ", " + slidingToTop + ", " + animating);
        if (animating) {
            if (!canLoadMore) {
                updateProgressVisibility(false);
            } else if (!loading) {
                updateProgressVisibility(false);
            }
        }
    }

    @Override
    public void onReboundAnimationEnd() {
        loading = false;
        updateProgressVisibility(true);
    }

    @Override
    public void onPrepare() {
        LogUtil2.logDebug("ClassicLoadMoreFooterView", "---onPrepare");
        updateProgressVisibility(false);
        loading = false;
    }

    @Override
    public void onReset() {
        loading = false;
    }

    @Override
    public void onComplete() {
        LogUtil2.logDebug("ClassicLoadMoreFooterView", "---onComplete");
        updateProgressVisibility(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        viewStub = (ViewStub) findViewById(R.id.footer_progress);
    }

    /**
     * The first call inflates the stub once and caches the bar, because a stub cannot be inflated
     * a second time. Later calls only switch between VISIBLE and GONE, and GONE also removes the
     * bar from layout.
     */
    private void updateProgressVisibility(boolean visibility) {
        if (progressBar == null) {
            viewStub.inflate();
            progressBar = (VProgressBar) findViewById(R.id.mTextView);
        }
        if (visibility) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }
}
