/*
 * A custom Android view that draws an animated sound-wave bar graph. It owns a SoundWaveHelper
 * that reads the attributes and does the drawing, animation and sizing. The constructors chain to
 * the four-argument one, and almost every public setter and getter forwards straight to the
 * helper. The only state the view keeps itself is the auto-refresh flag. The view's lifecycle
 * callbacks pass configuration, visibility, size and detach events on to the helper, and on detach
 * the helper is released.
 */
package com.torviria.widget.soundwave.nonrealtime;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectUtils2;

import soundwave.SoundWaveHelper;

/**
 * 声波视图，测量、绘制与动画交由辅助类处理
 */
@RemoteViews.RemoteView
public class VSoundWaveView extends View {
    /**
     * Set only through setShouldAutoRefreshModeColor. When true, configuration and visibility
     * changes ask the helper to refresh its night-mode color.
     */
    protected boolean shouldAutoRefreshModeColor;
    /**
     * Held for the view's whole life. Every bar size, color and animation value comes from it.
     */
    private final SoundWaveHelper waveDelegate = new SoundWaveHelper();

    public VSoundWaveView(Context context) {
        this(context, null);
    }

    public VSoundWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VSoundWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VSoundWaveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The helper is bound to this view before it reads the XML attributes.
        waveDelegate.setView(this);
        waveDelegate.initAttrs(context, attrs, defStyleAttr, defStyleRes);
        ReflectUtils2.setViewFlag(this, 0);
    }

    /**
     * Re-applies the system-following color. Both callers run it only when the helper reports that
     * it follows the system color.
     */
    private void resetSimulation() {
        waveDelegate.updateFollowSystemColor();
    }

    public void start() {
        waveDelegate.startAnimation();
    }

    public void stop() {
        waveDelegate.stopAnimation();
    }

    public int getRealtimeState() {
        return waveDelegate.getRealtimeState();
    }

    public int getSimulationAnimStatus() {
        return waveDelegate.getAnimMode();
    }

    public int[] getSimulationHeightsArray() {
        return waveDelegate.getMaxHeights();
    }

    public int getSoundWaveColor() {
        return waveDelegate.getSoundWaveColor();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug("VSoundWaveView", "onConfigurationChanged mShouldAutoRefreshModeColor:" + shouldAutoRefreshModeColor);
        }
        if (shouldAutoRefreshModeColor) {
            waveDelegate.refreshNightModeColor();
        }
        // Checked separately from the night-mode refresh above, so one change can trigger both.
        if (waveDelegate.isFollowSystemColor()) {
            resetSimulation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the helper's resources whenever the view leaves its window.
        waveDelegate.release();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bars are laid out in the current view size, which can differ from the content size
        // worked out in onMeasure.
        waveDelegate.draw(canvas, getWidth(), getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Content size: the height is the helper's tallest bar, and the width is the bars plus the
        // gaps between them. For example, 5 bars of 3px with 2px spacing give 5*3 + 2*4 = 23px,
        // rounded up when the values are fractional.
        int needHeight = waveDelegate.getMaxBarHeight();
        int width = (int) Math.ceil(waveDelegate.getBarWidth() * waveDelegate.getBarCount() + waveDelegate.getSpacing() * (waveDelegate.getBarCount() - 1));
        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        int h = View.MeasureSpec.getSize(heightMeasureSpec);
        int wm = View.MeasureSpec.getMode(widthMeasureSpec);
        View.MeasureSpec.getMode(heightMeasureSpec);
        // The layout params are read without a null check, so measuring needs them set. They
        // decide whether a dimension is wrap_content.
        int ws = getLayoutParams().width;
        int hs = getLayoutParams().height;

        //处理宽度，精确大小时沿用测量值
        if (ws == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // With wrap_content the content width is capped by the offered size, so 23px of
            // content in a 20px offer measures 20px. Under UNSPECIFIED the offer is ignored and
            // 23px is used.
            w = Math.min(width, w);
            if (wm == View.MeasureSpec.UNSPECIFIED) {
                w = width;
            }
        }
        //处理高度，精确大小时沿用测量值
        if (hs == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // A wrap_content height ignores the parent's offer and takes the larger of the tallest
            // bar and the suggested minimum height. Exact and match_parent sizes keep the spec
            // size.
            h = Math.max(needHeight, getSuggestedMinimumHeight());
        }
        //设置控件宽高
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logError("VSoundWaveView", "onSizeChanged:" + waveDelegate.getType() + "====" + w + "===" + h);
        }
        // Gives the helper the new size so it can lay out the bars.
        waveDelegate.onSizeChanged(w, h);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug("VSoundWaveView", "onVisibilityChanged mShouldAutoRefreshModeColor:" + shouldAutoRefreshModeColor
                    + waveDelegate.getType() + "===" + waveDelegate.getAnimMode() + "===" + visibility);
        }
        if (shouldAutoRefreshModeColor) {
            waveDelegate.refreshNightModeColor();
        }
        if (waveDelegate.isFollowSystemColor()) {
            resetSimulation();
        }
    }

    public void setIsFollowSystemColor(boolean val) {
        waveDelegate.setFollowSystemColor(val);
    }

    public void setRealtimeMaxHeightPx(float val) {
        waveDelegate.setRealtimeMaxHeight(val);
    }

    public void setShouldAutoRefreshModeColor(int val) {
        // Any positive value turns the auto-refresh on; zero or a negative value turns it off.
        shouldAutoRefreshModeColor = val > 0;
    }

    public void setSimpleMaxHeightDp(float val) {
       waveDelegate.setSimpleMaxHeightDp(val);
    }

    public void setSimpleMaxHeightPx(float val) {
        waveDelegate.setSimpleMaxHeight(val);
    }

    public void setSimulationHeightsArray(int[] heights) {
        // A null or empty array is ignored, so the heights set before stay in place.
        if (heights == null || heights.length < 1) {
            return;
        }
        waveDelegate.setMaxHeights(heights);
    }

    public void setSoundWaveColor(int val) {
        waveDelegate.setSoundWaveColor(val);
    }

    public void setSoundWaveColorResId(int val) {
        waveDelegate.setColorRes(val);
    }

    public void setSoundWaveNumber(int val) {
        waveDelegate.setBarCount(val);
    }

    public void setSoundWaveSize(int val) {
        waveDelegate.setSize(val);
    }

    public void setSoundWaveType(int type) {
        waveDelegate.setType(type);
    }
}
