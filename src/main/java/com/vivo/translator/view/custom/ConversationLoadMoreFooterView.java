/*
 * Drives a pull-up footer in the conversation screen: a Lottie animation, a hint line, a one-shot
 * vibration and an analytics event all follow the drag distance. The nested layout's onMove is the
 * only callback with real work. It turns the pulled distance into animation progress and scale,
 * forwards that distance to an optional FootListener, and swaps the hint text. When load-more
 * becomes possible it vibrates once. onPrepare arms a single trace event that the next long enough
 * animated move sends. The other callbacks only log. The views are found in onFinishInflate and
 * must exist before the first onMove.
 */
package com.vivo.translator.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.vivo.springkit.nestedScroll.nestedrefresh.LoadMoreFooterLayoutAdapter;
import com.vivo.translator.R;

import java.util.HashMap;

import app.util.DataAnalytics;
import app.util.EventConstants;
import app.util.LogUtil2;
import app.util.WindowUtil;

import app.util2.VibratorUtils;

import app.AppTranslator;

public class ConversationLoadMoreFooterView extends LoadMoreFooterLayoutAdapter {

    private LottieAnimationView lottieView;
    private TextView hintText;
    /**
     * The pull distance, in pixels, that maps to full animation progress and full scale; 150 dp by
     * default.
     */
    private float maxDistance = WindowUtil.dpToPx(150.0F);
    /**
     * Lets the vibration fire once per entry into the releasable state; it is re-armed when the
     * pull drops back below that point.
     */
    private boolean canVibrate = true;
    private FootListener footListener;

    /**
     * Set by onPrepare and cleared when the trace is sent, so each prepare yields at most one
     * event.
     */
    private boolean prepared = false;

    public ConversationLoadMoreFooterView(Context context) {
        this(context, null);
    }

    public ConversationLoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConversationLoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLoadMore() {
        LogUtil2.logDebug("ConversationLoadMoreFooterView", "---onLoadMore");
    }

    @Override
    public void onRelease() {
        LogUtil2.logDebug("ConversationLoadMoreFooterView", "---onRelease");
    }

    @Override
    public void onLoadMoreComplete() {
        LogUtil2.logDebug("ConversationLoadMoreFooterView", "---onLoadMoreComplete");
    }

    @Override
    public void onMove(int distance, boolean canLoadMore, boolean slidingToTop, boolean animating) {
        LogUtil2.logDebug("ConversationLoadMoreFooterView", "onMove: " + distance + ", " + canLoadMore + ", " + slidingToTop + ", " + animating);
        if (animating) {
            // Distance is negative while pulling up, so this needs at least 100 px of pull.
            if (prepared && -distance >= 100) {
                prepared = false;
                DataAnalytics.getInstance().onTrace(EventConstants.eventIdVoice30Third, new HashMap<>());
            }
            int absDistanceY = -distance;

            // For example, with maxDistance at 450 px and distance -225, progress is 0.5 and the
            // scale becomes 0.25 + 0.375 = 0.625. At the full distance the scale is 1.
            float progress = absDistanceY / maxDistance;
            lottieView.setProgress(progress);
            lottieView.setScaleX(0.25F + 0.75F * progress);
            lottieView.setScaleY(0.25F + 0.75F * progress);

            if (footListener != null) {
                footListener.onDistanceChanged(absDistanceY);
            }
            // Below the release point, the pull hint shows and vibration is re-armed. Past it, the
            // release hint shows and the device vibrates only on the first move there.
            if (!canLoadMore) {
                hintText.setText(getContext().getResources().getString(R.string.voice_installation_pull_down_hint));
                canVibrate = true;
            } else {
                hintText.setText(getContext().getResources().getString(R.string.voice_installation_release_hint));
                if (canVibrate) {
                    //执行震动操作
                    VibratorUtils.vibrate2(AppTranslator.application);
                    canVibrate = false;
                }
            }
        }
    }

    @Override
    public void onReboundAnimationEnd() {
        LogUtil2.logDebug("ConversationLoadMoreFooterView", "---onReboundAnimationEnd");
    }

    @Override
    public void onPrepare() {
        LogUtil2.logDebug("ConversationLoadMoreFooterView", "---onPrepare");
        prepared = true;
    }

    @Override
    public void onReset() {
        LogUtil2.logDebug("ConversationLoadMoreFooterView", "---onReset");
    }

    @Override
    public void onComplete() {
        LogUtil2.logDebug("ConversationLoadMoreFooterView", "---onComplete");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hintText = findViewById(R.id.loadmore_hint_text);
        lottieView = findViewById(R.id.loadmore_light_lottie_view);
    }

    public void setFootListener(FootListener footListener) {
        this.footListener = footListener;
    }

    /**
     * The distance is used as a float divisor in onMove, so a zero value makes progress infinite,
     * or NaN at zero distance.
     */
    public void setMaxDistance(float maxDistance) {
        this.maxDistance = maxDistance;
    }

    public interface FootListener {
        void onDistanceChanged(int distance);
    }
}
