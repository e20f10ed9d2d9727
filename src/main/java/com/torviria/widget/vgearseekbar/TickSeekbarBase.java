/*
 * Keeps a seek bar's tick state, meaning the count, current tick and progress value of each tick,
 * and exposes it to accessibility services. progressToTick rounds a progress to the nearest tick
 * index, computeTickPositions builds the table of tick values, and snapProgress combines the two
 * to move currentTick and return that tick's value. notifyTickChanged reports to
 * baseSeekbarListener, skipping repeats of the last notified tick unless forced. The accessibility
 * delegate describes the current tick and turns scroll actions into one-tick steps through
 * canChangeProgress. setTickContentDes replaces the labels and marks the table dirty for the next
 * snapProgress.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tick 档位管理与无障碍支持的公共基类
 * 不涉及：绘制 / 触摸交互 / 动画 / Drawable 解析
 */
abstract class TickSeekbarBase extends ColorEffectSeekbar {

    /**
     * setTickLevel does nothing unless this exceeds 1. setTickContentDes sets it to the size of
     * the label list.
     */
    protected int tickCount = 0;
    /**
     * Index of the current tick, kept within 0..tickCount-1 by the clamping in setTickLevel and
     * progressToTick.
     */
    protected int currentTick = 0;

    /**
     * Progress value of each tick. It is built lazily by computeTickPositions and rebuilt by
     * snapProgress when tickPositionsDirty is set.
     */
    protected int[] tickPositions;
    protected List<String> tickContentDes = new ArrayList<>();

    /**
     * accessibilityFocused follows the latest accessibility event. tickPositionsDirty is set by
     * setTickContentDes and cleared by computeTickPositions. tickChanged is set when setTickLevel
     * moves to another tick.
     */
    protected boolean accessibilityFocused = false,
            accessibilityAdjusting = false,
            tickPositionsDirty = false,
            tickChanged = false;

    /**
     * Starts at 30 and is replaced by a third of the tick spacing in computeTickPositions.
     * Example: a 300 px track with 4 ticks gives spacing 100 and a gap of 33.
     */
    protected int minTickGap = ResUtils.intToPx(30);
    protected int lastTick = -1;
    /**
     * setTickLevel invalidates this cache whenever the tick changes.
     */
    protected boolean tickCacheValid = false;
    protected int cachedTickPos = -1;

    /**
     * Starts at -1, which no valid tick equals, so the first notifyTickChanged always reports.
     */
    int lastNotifiedTick = -1;

    public TickSeekbarBase(Context context) {
        super(context);
    }

    /**
     * 设置无障碍节点行为
     */
    protected void setupAccessibility() {
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {

            @Override
            public boolean dispatchPopulateAccessibilityEvent(
                    View host, AccessibilityEvent event) {
                return super.dispatchPopulateAccessibilityEvent(host, event);
            }

            @Override
            public void onInitializeAccessibilityEvent(
                    View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                // Only a focus event sets the flag; any other event type clears it.
                if (event.getEventType()
                        == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    accessibilityFocused = true;
                } else {
                    accessibilityFocused = false;
                }
            }

            @Override
            public void onInitializeAccessibilityNodeInfo(
                    View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);

                if (isEnabled()) {
                    // Class name and content description are emptied. The node carries the tick
                    // through the state description and hint set below.
                    info.setClassName("");
                    info.setContentDescription("");

                    // 档位描述：优先回调，其次 contentDes 列表，最后用档位序号
                    if (talkbackCallback != null) {
                        String value = talkbackCallback.formatTickLabel(currentTick);
                        info.setStateDescription(value);
                    } else if (tickContentDes != null && tickContentDes.size() > currentTick) {
                        info.setStateDescription(tickContentDes.get(currentTick));
                    } else {
                        info.setStateDescription(currentTick + "");
                        TorviRiaLog.logWarn("VBaseGearAdjuster_6.0.2.2", "mTickContentDes is null or mTickContentDes Array out of bounds");
                    }

                    // mFormatBuilder is shared, so it is emptied before each use.
                    mFormatBuilder.setLength(0);
                    // With a component name the hint reads as that name, a comma, then the slide
                    // string.
                    if (!TextUtils.isEmpty(broadcastComponentName)) {
                        mFormatBuilder.append(broadcastComponentName).append(",");
                    }
                    mFormatBuilder.append(ResUtils.getStringRes(themeContext, R.string.torviria_seekbar_string_slide_thumb_rom13_5));
                    info.setHintText(mFormatBuilder.toString());

                    // Backward is offered only above the minimum and forward only below the
                    // maximum. The removals also drop an end action the superclass may have added,
                    // so at maximum no forward action remains.
                    int progress = getProgress();
                    if (progress > getMinCompat())
                        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
                    if (progress < getMax())
                        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
                    if (progress >= getMax())
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
                    if (progress <= getMinCompat())
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
                }
                // Set-progress is added even when the bar is disabled.
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SET_PROGRESS);
            }

            @Override
            public boolean performAccessibilityAction(
                    View host, int action, Bundle args) {
                if (super.performAccessibilityAction(host, action, args)) {
                    return true;
                }
                // 仅在 enabled 时才处理无障碍滚动
                if (!isEnabled()) return false;
                // A scroll past either end is refused before any callback runs.
                if (getProgress() <= getMinCompat()
                        && action == AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD)
                    return false;
                if (getProgress() >= getMax()
                        && action == AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD)
                    return false;

                if (action == AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD
                        || action == AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD) {
                    if (!isSeekbarInteractive()) {
                        return false;
                    }

                    // One accessibility step moves one tick.
                    int range = getTickStep();

                    if (action == AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD) {
                        range = -range;
                    }

                    // With useAllCallbackForAccessibility set, the adjust hooks bracket the step,
                    // but onAdjustEnd is skipped when canChangeProgress refuses it. Example: 5
                    // ticks over 0..100 at 50, scrolled backward, asks for 25.
                    if (useAllCallbackForAccessibility) onAdjustStart();
                    accessibilityAdjusting = false;
                    if (canChangeProgress(getProgress() + range, true, true)) {
                        if (useAllCallbackForAccessibility) onAdjustEnd();
                        onKeyChange();
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Empty hooks. The accessibility scroll calls them around a step when
     * useAllCallbackForAccessibility is set.
     */
    void onAdjustStart() {
    }

    void onAdjustEnd() {
    }


    public void setTickLevel(int level, boolean showAnimation) {
        // With fewer than two ticks the call does nothing and sends no notification.
        if (tickCount > 1) {
            // Out-of-range levels clamp: with 5 ticks, level 9 becomes 4 and -2 becomes 0.
            if (level >= tickCount - 1) {
                level = tickCount - 1;
            } else if (level < 0) {
                level = 0;
            }
            if (currentTick != level) {
                // Only an animated call moves the progress to the tick's value; otherwise only
                // currentTick and the redraw state change.
                if (showAnimation) {
                    if (tickPositions == null) {
                        computeTickPositions();
                    }
                    setProgress(tickPositions[level], false);
                }
                tickCacheValid = false;
                cachedTickPos = -1;
                tickChanged = true;
                invalidate();
            }
            // Assigned even when unchanged. With showAnimation true the listener is always told;
            // otherwise it is told only when the tick differs from the last one reported.
            currentTick = level;
            notifyTickChanged(false, showAnimation);
        }
    }

    @Override
    public int getTickCount() {
        return tickCount;
    }

    @Override
    public void setCurrentTickLevel(int level) {
        // Without animation this changes the tick level but leaves the progress where it is.
        setTickLevel(level, false);
    }

    @Override
    public void setTickContentDes(List<String> list) {
        // The list must cover the current count, and the count then becomes the list size.
        // Example: with 5 ticks, a list of 7 gives 7 ticks and a list of 3 throws.
        if (list.size() < tickCount) {
            throw new IllegalArgumentException(
                    "contentDes list的size必须大于等于设置tickcount");
        }
        tickContentDes = list;
        tickCount = list.size();
        tickPositionsDirty = true;
    }

    protected int progressToTick(int progress) {
        // x is the progress per tick, and adding 0.5 before truncating rounds to the nearest tick.
        // Example: 0..100 with 5 ticks gives x 25; progress 37 gives 1.98, so tick 1, and 38 gives
        // 2.02, so tick 2.
        float x = (getMax() - getMinCompat()) / (float) (tickCount - 1);
        int index = (int) ((progress - getMinCompat()) / x + 0.5f);
        if (index >= tickCount - 1) {
            index = tickCount - 1;
        } else if (index < 0) {
            index = 0;
        }
        return index;
    }

    /**
     * The progress of one tick: range 100 with 5 ticks gives 100 / 4 = 25. The step is at least 1
     * so a small range still moves.
     */
    protected int getTickStep() {
        return Math.max(1, Math.round((getMax() - getMinCompat()) / (float) (tickCount - 1)));
    }

    protected int snapProgress(int progress) {
        // The table is rebuilt when it is missing or after setTickContentDes changed the count.
        if (tickPositions == null || tickPositionsDirty) {
            computeTickPositions();
        }

        int tick = progressToTick(progress);
        // currentTick moves to the snapped tick here without notifying the listener; callers
        // report it.
        if (tick != currentTick) {
            currentTick = tick;
        }
        // Returns the table value, not index times x. With 0..100 and 4 ticks, snapping 100
        // returns 99.
        return tickPositions[tick];
    }

    protected void computeTickPositions() {
        // With no ticks the existing table, if any, is kept.
        if (tickCount <= 0) {
            return;
        }

        // minTickGap is derived from the pixel spacing between ticks, not from the progress range.
        float pos2x = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) (tickCount - 1);
        minTickGap = (int) (pos2x * 1 / 3);

        int min = getMinCompat();
        int range = getMax() - min;
        tickPositions = new int[tickCount];
        // sched is the progress step, rounded down by integer division.
        int sched = range / (tickCount - 1);
        for (int i = 0; i < tickCount; i++) {
            // Each entry is the minimum plus i * sched, the integer step. With minimum 0 and range
            // 100: 3 ticks give 0, 50, 100, and 4 ticks give 0, 33, 66, 99.
            tickPositions[i] = min + i * sched;
        }
        tickPositionsDirty = false;
    }

    protected void notifyTickChanged(boolean fromUser, boolean found) {
        // found forces a report. Otherwise the listener hears only a tick that differs from the
        // last one reported. lastNotifiedTick is updated even when no listener is set.
        if (found || currentTick != lastNotifiedTick) {
            if (baseSeekbarListener != null)
                baseSeekbarListener.onProgressChanged(this, getProgress(), fromUser);
            lastNotifiedTick = currentTick;
        }
    }

    public TickSeekbarBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TickSeekbarBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TickSeekbarBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
