/*
 * Turns touches, key presses and accessibility scroll actions into progress changes for an
 * abstract seekbar, optionally snapping to tick progresses, animating tap-seeks and showing a
 * value bubble (toast) near the thumb. A touch runs through onTouchEvent, which tells a drag from
 * a tap, then trackTouchEvent, which maps x to a progress, then animateToProgress, which snaps and
 * animates, and finally setProgressInternal, which writes the value and notifies
 * baseSeekbarListener. triggerToast places the bubble through showToast or showToastAtPosition,
 * and the shared dismissTask hides it after toastDelay. With calculateMode 2, progress is stored
 * on getMinCompat()..getMax(), and getters, setters, ticks and listener callbacks convert through
 * progressToValue and valueToProgress. Fields such as dragging, inTouch, interceptedTouch and
 * deferEnableChange carry state from one touch event to the next.
 */
package com.torviria.widget.vgearseekbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.SeekBar;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.StringUtils2;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ViewUtils;

public abstract class BaseMinelinSeekbar extends ColorEffectSeekbar {
    /**
     * 是否处于talkback定向中
     */
    protected boolean accessibilityFocused = false;
    /**
     * 滚动过程中是否触发tick事件
     */
    protected boolean snappedToTick = false;
    protected boolean unusedBool = false;
    protected int minSmallKeyIncrement;
    /**
     * 按键调节时的步长
     */
    protected int keyIncrement = 1;

    /**
     * Set by beginDrag and cleared on UP or CANCEL; while it is true, MOVE events feed
     * trackTouchEvent and triggerToast clamps lastProgressX. A tap also sets it briefly around its
     * own trackTouchEvent call.
     */
    protected boolean dragging;
    /**
     * Holds the previous lastProgressX seen by snapToTick in drag mode, so the next call can tell
     * which way the finger moved; -10000 is the same no-position sentinel that lastProgressX uses.
     */
    protected float lastTouchX = -10000;

    /**
     * 控件中各个tick对应的进度值
     */
    protected int[] tickProgresses;
    /**
     * 拦截事件
     */
    protected boolean interceptedTouch = false;
    /**
     * Added to the in-track ratio in trackTouchEvent before it becomes a progress; at 0 the touch
     * x maps directly.
     */
    protected float touchOffsetRatio = 0.0f;

    /**
     * Snap radius in progress units, recomputed on every snapToTick call and never below 1.
     */
    protected int stepSize;
    /**
     * Created lazily on the first animated tap-seek and then reused with new endpoints; its
     * listeners read finalProgress, so they always aim at the latest tap.
     */
    protected ValueAnimator progressAnimator;
    /**
     * Interpolator for the tap-seek animator; it is applied only when that animator is first
     * built.
     */
    protected PathInterpolator progressInterpolator;
    /**
     * 是否开启吸附时的点击动画
     */
    protected boolean clickAnimEnabled = true;
    /**
     * Target of the current tap-seek, already snapped when ticks exist; read by the animator's
     * update, end and cancel listeners.
     */
    private float finalProgress;
    /**
     * Duration in ms of the tap-seek animator, likewise applied only when the animator is created.
     */
    protected int animDuration;
    /**
     * Offset in progress units added in trackTouchEvent, only when the touch lies inside the
     * track.
     */
    protected float touchStartOffset;
    /**
     * tick是否发生变化
     */
    protected boolean tickChanged = false;
    /**
     * 是否允许使用吸附功能
     */
    protected boolean snapEnabled = true;
    protected boolean unusedFlagF = false;
    /**
     * 是否跟随系统talkback
     */
    protected boolean followSystemTalkback = true;
    /**
     * 最小可滑动值
     */
    protected int minSlidingValue = 0;
    /**
     * When true, the touch, bubble and accessibility paths keep progress at or above
     * minSlidingValue, and setMin copies its argument into minSlidingValue.
     */
    protected boolean needMinSlidingValue = false;

    protected boolean unusedFlagG = false;
    /**
     * toast延迟消失的时长
     */
    protected long toastDelay =  700;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the view.
     */
    protected Handler uiHandler = new Handler();
    /**
     * One shared runnable: each show removes any pending copy before posting again, so only the
     * latest delay counts.
     */
    protected DismissToastTask dismissTask = new DismissToastTask();
    /**
     * True while the hide animation runs; it blocks a second hide and is cleared when that
     * animation ends or a show begins.
     */
    protected boolean popupAnimating;
    /**
     * Distance in pixels a finger must travel, vertically to hand the gesture to the parent or
     * horizontally to start a drag.
     */
    protected int touchSlop;
    /** 2: progress is kept on getMinCompat()..getMax() and reported as values (setCalculateMode). */
    protected int calculateMode;
    /** The toast's text has been set for the current progress. */
    protected boolean toastTextValid;
    /** Top of the track's layers as last laid out on the VOS ROM. */
    protected int minProgressValue;
    /** Keeps the thumb from growing on press. */
    protected boolean thumbScaleDisabled;
    /**
     * Y of the last ACTION_DOWN, used for the vertical slop test on MOVE.
     */
    protected float touchDownY;
    //系统无障碍的刷新间隔时间
    private long accessibilityUpdateTime = 500;
    /**
     * Time in ms of the last event the delegate let through, used to throttle content-change
     * events.
     */
    private long lastAccessibilityEventTime = 0;
    /**
     * Recorded on DOWN only while talkback-focused; it is the base for longPressElapsed.
     */
    private long touchDownTime = 0;
    /**
     * Ms since DOWN, refreshed on each MOVE until it exceeds 1500; after that MOVE announces
     * progress, and UP announces only if it stayed under 1500. It is reset to 0 on UP.
     */
    private long longPressElapsed = 0;
    /**
     * Set when a drag starts from MOVE and cleared on CANCEL.
     */
    protected boolean touchMoved=false;
    /**
     * Gradient shapes rebuilt in updateTickMarkDrawable whenever a tick mark exists.
     */
    protected Drawable gearDrawableStart = null;
    protected Drawable gearDrawableEnd = null;

    public BaseMinelinSeekbar(Context context) {
        super(context);
    }
    /**
     * Runs when the bubble delay expires: it hides the bubble with an animation when a toast
     * container exists and otherwise dismisses the popup window. It does nothing while
     * deferEnableChange is true, which onTouchEvent sets on DOWN and clears on UP or CANCEL, so a
     * held finger keeps the bubble up.
     */
    private class DismissToastTask implements Runnable {
        @Override
        public void run() {
            if (hasToastContainer()) {
                if (!deferEnableChange) {
                    hidePopupAnimated();
                }
            } else {
                if (popupWindow != null && popupWindow.isShowing()) {
                    if (!deferEnableChange) {
                        popupWindow.dismiss();
                    }
                }
            }
        }
    }

    /**
     * Draws the tick mark at each entry of tickProgresses. The origin moves to the left padding
     * plus half a tick width at the vertical center, then to the first tick, and each later tick
     * is reached by translating spacing times the progress difference, so ticks are expected in
     * ascending order. Example: track 300 px with no padding, range 0..100, ticks {0,50,100}:
     * spacing is 3, and the marks sit at +0, +150 and +150 more. On the VOS ROM each tick goes
     * through drawTick instead of drawing the tick mark.
     */
    private void drawTicks(Canvas canvas) {
        if (tickProgresses == null) {
            return;
        }
        if (tickMark == null) {
            return;
        }
        // Clears the flag that setTickProgress raised, because the ticks are being redrawn now.
        if (tickChanged) {
            tickChanged = false;
        }
        ReflectUtils2.prepareCanvas(canvas, 0);

        int tickCount = tickProgresses.length;
        // An empty array draws nothing; the check runs before tickProgresses[0] is read and before
        // the canvas is saved.
        if (tickCount <= 0) return;

        int tickWidth = tickMark.getIntrinsicWidth();
        int tickHeight = tickMark.getIntrinsicHeight();
        // A negative intrinsic size (no fixed size) falls back to a half-size of 1, giving 2 by 2
        // bounds centered on the origin.
        int halfW = tickWidth >= 0 ? tickWidth / 2 : 1;
        int halfH = tickHeight >= 0 ? tickHeight / 2 : 1;
        tickMark.setBounds(-halfW, -halfH, halfW, halfH);

        // Pixels per progress unit across the padded track width.
        float spacing = ((float) (getWidth() - getPaddingLeft() - getPaddingRight())) / ((float) (getMax() - getMinCompat()));
        // Saved so that restoreToCount undoes all the translations below.
        int save = canvas.save();
        int padding = (int) (((float) (getHeight() - getPaddingTop() - getPaddingBottom())) / 2.0f);
        canvas.translate((float) (getPaddingLeft() + halfW), (float) padding);
        canvas.translate(((float) (this.tickProgresses[0] - getMinCompat())) * spacing, 0.0f);
        for (int k = 0; k < tickCount; k++) {
            // Only the last tick skips the forward translate; when it sits at max it first moves
            // back one tick width so the mark stays inside the track end.
            if (k == tickCount - 1) {
                if (this.tickProgresses[k] == getMax()) {
                    canvas.translate((float) (-tickWidth), 0.0f);
                }
                if (PlayResult.isVosRom) {
                    drawTick(k,canvas);
                } else {
                    tickMark.draw(canvas);
                }
            } else {
                if (PlayResult.isVosRom) {
                    drawTick(k,canvas);
                } else {
                    tickMark.draw(canvas);
                }
                canvas.translate(spacing * ((float) (this.tickProgresses[k + 1] - this.tickProgresses[k])), 0.0f);
            }
        }
        canvas.restoreToCount(save);
    }

    private void drawBaseTrack(Canvas canvas){
        drawTrack(canvas);
    }
    /**
     * True only when accessibility and touch exploration are on, the view holds accessibility
     * focus and followSystemTalkback is false, meaning the view makes its own announcements.
     */
    private boolean isTalkbackFocused() {
        return accessibilityManager != null
                && accessibilityManager.isEnabled()
                && !followSystemTalkback
                && accessibilityManager.isTouchExplorationEnabled()
                && isAccessibilityFocused();
    }
    /**
     * setProgress最底层接口
     */
    private synchronized void setProgressSuper(int progress, boolean fromUser) {
        // Goes straight to the parent setProgress(int, boolean) and skips this class's
        // calculateMode mapping, so callers pass internal progress.
        super.setProgress(progress, fromUser);
    }

    /**
     * Shows the in-layout bubble with the show animation; it is placed and made visible at
     * animation start. popupAnimating is cleared so a later hide can run.
     */
    private void showPopupAnimated(int[] position) {
        if (toastEnabled && toastView != null && hasToastContainer()) {
            popupAnimating = false;
            Animation animation = AnimationUtils.loadAnimation(themeContext, R.anim.torviria_seekbar_popup_view_show_rom14_0);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    placeToast(position);
                    toastView.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    toastView.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            toastView.startAnimation(animation);
        }
    }

    /**
     * 回调Talkback的后台说话
     *
     * @param force 是否忽略刷新间隔强制播报
     */
    private void announceProgress(boolean force) {
        // With followSystemTalkback true the view makes no announcements of its own.
        if (followSystemTalkback) {
            return;
        }
        // At the default accessibilityUpdateTime of 500 only forced calls pass; a larger value set
        // through setAccessibilityUpdateTime(long) lets every call through.
        if (accessibilityUpdateTime > 500 || force) {
            if (isTalkbackFocused()) {
                String talkBackText = "";
                if (talkbackCallback != null) {
                    talkBackText = talkbackCallback.formatTickLabel(getProgress());
                }
                if (!StringUtils2.isEmpty(talkBackText)) {
                    announceText(talkBackText);
                } else {
                    // Without a callback label it speaks the percentage of the range as a double;
                    // for example progress 25 on 0..100 gives 25.0.
                    announceText("" + (((double) (getProgressInternal() - getMinCompat())) / ((double) (getMax() - getMinCompat()))) * 100.0);
                }
            }
        }
    }
    /**
     * 开始拖动进度条的入口
     */
    private void beginDrag(MotionEvent ev) {
        // Marks the view pressed, redraws the thumb area and sets dragging before the first
        // trackTouchEvent, so later MOVE events follow the finger and the listener hears of the
        // start before the first progress change.
        setPressed(true);
        if (thumb != null) {
            invalidate(thumb.getBounds());
        }
        dragging = true;
        notifyStartTracking();
        trackTouchEvent(ev, false);
        // From here on the parent cannot take the gesture away.
        requestParentNoIntercept();
    }
    /**
     * 执行点击/滑动的核心逻辑
     *
     * @param isClick    是否为点击
     * @param floatValue 目标进度
     */
    private void animateToProgress(boolean isClick, float floatValue) {
        // Three routes. An animated tap snaps with the wide radius and animates from the current
        // progress to finalProgress. A plain tap snaps, jumps and then reports stop. A drag snaps
        // with the narrow, direction-aware radius and jumps without reporting stop.
        if (isClick) {
            if (clickAnimEnabled) {
                if (tickProgresses != null && tickProgresses.length > 0) {
                    // force=true uses the wider intToPx(10) radius and snaps whatever the drag
                    // direction.
                    finalProgress = snapToTick(floatValue, true);
                } else {
                    finalProgress = floatValue;
                }
                float initProgress = getProgressInternal();
                // finalProgress already holds the new target, so cancelling here makes
                // onAnimationCancel land on that new target and report a stop before the animator
                // restarts.
                if (progressAnimator != null && progressAnimator.isRunning()) {
                    progressAnimator.cancel();
                }
                if (progressAnimator == null) {
                    TorviRiaLog.logInfo("BaseMinelinSeekbar_6.0.2.2", "initProgress :" + initProgress + " finalProgress:" + finalProgress);
                    progressAnimator = ValueAnimator.ofFloat(initProgress, finalProgress);
                    progressAnimator.setInterpolator(progressInterpolator);
                    progressAnimator.setDuration(animDuration);
                    progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            float progress = (float) animator.getAnimatedValue();
                            // Frames go through setProgressAnimated, which sends no listener
                            // callback; only the end or cancel reports the final value.
                            setProgressAnimated(Math.round(progress), false);
                            // The bubble text shows the target, while its position follows the
                            // animated value.
                            triggerToast(Math.round(finalProgress), Math.round(progress));
                        }
                    });
                    progressAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                            // isRTL=true forces onProgressChanged even though the frames have
                            // already set this same value, which would otherwise count as no
                            // change.
                            setProgressInternal(Math.round(finalProgress), true, false, true);
                            notifyStopTracking();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            setProgressInternal(Math.round(finalProgress), true, false, true);
                            // Vibrates only when this tap's snap landed on a tick.
                            if (snappedToTick && isMakeHapticFeedback) {
                                performHapticFeedback();
                            }
                            notifyStopTracking();
                        }
                    });
                } else {
                    TorviRiaLog.logInfo("BaseMinelinSeekbar_6.0.2.2", "initProgress else:" + initProgress + " finalProgress:" + finalProgress);
                    // Reusing the animator keeps the listeners added above; only the endpoints
                    // change.
                    progressAnimator.setFloatValues(initProgress, finalProgress);
                }
                // 触发Toast弹出
                triggerToast(Math.round(finalProgress), Math.round(initProgress));
                if (progressAnimator != null) {
                    progressAnimator.start();
                }
            } else {
                if (tickProgresses != null && tickProgresses.length > 0) {
                    floatValue = snapToTick(floatValue, true);
                }
                int newPositionx = Math.round(floatValue);
                setProgressInternal(Math.round(newPositionx), true, false, false);
                notifyStopTracking();
            }
        } else {
            if (tickProgresses != null && tickProgresses.length > 0) {
                // force=false: the narrower intToPx(2) radius, and snapping depends on the drag
                // direction; see snapToTick.
                floatValue = snapToTick(floatValue, false);
            }
            // Drag haptics fire only when snapping produced a value different from the internal progress.
            // With no vibrator, nothing vibrates.
            if (snappedToTick && floatValue != getProgressInternal() && isMakeHapticFeedback && vibrator != null) {
                performHapticFeedback();
            }
            // Drags do not report stop here; onTouchEvent does that on UP or CANCEL.
            setProgressInternal(Math.round(floatValue), true, false, false);
        }
    }


    /**
     * 更新气泡的实际位置及显示状态
     *
     * @param x 气泡的横向位置
     */
    private void showToastAtPosition(int x, int progress, int oldProgress) {
        // Updates the text and moves a bubble that is already showing, then restarts the dismiss
        // delay; unlike showToast it never brings a hidden bubble into view. The text shows
        // oldProgress when it is non-negative, otherwise progress.
        setToastContent(oldProgress >= 0 ? oldProgress : progress);
        int[] position = new int[2];
        computeToastOffset(position, x);
        if (toastTextValid) {
            if (isToastShowing()) {
                if (hasToastContainer()) {
                    placeToast(computeToastPosition(position));
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // position is a final local array captured by the posted runnable, so
                            // the popup moves on a later pass of the message queue.
                            popupWindow.update(BaseMinelinSeekbar.this, position[0], position[1], -1, -1);
                        }
                    });
                }
                // Restarting the delay on every update keeps the bubble up while the value keeps
                // changing.
                uiHandler.removeCallbacks(dismissTask);
                uiHandler.postDelayed(dismissTask, toastDelay);
            }
        } else {
            // No text view took the text, so any visible bubble is hidden.
            hideToastPopup();
        }
    }
    /**
     * 父容器禁止事件拦截
     */
    private void requestParentNoIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }
    /**
     * Hides the bubble without removing a pending dismissTask, unlike dismissToast.
     */
    protected void hideToastPopup() {
        if (hasToastContainer()) {
            // 带动画隐藏气泡
            hidePopupAnimated();
        } else {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }
    public void dismissToast() {
        // On the VOS ROM without compat color, triggerToast never shows a bubble, so there is
        // nothing to dismiss.
        if (PlayResult.isVosRom && !shouldUseCompatColor()) {
            //非oversea6及以上不显示并return
            TorviRiaLog.logDebug("BaseMinelinSeekbar_6.0.2.2"," dismissToast isOverSeas but is not isOverSeas6 return ");
            return;
        }
        // Removes the pending delayed dismissal so it cannot fire after this immediate one.
        if (uiHandler != null && dismissTask != null) {
            uiHandler.removeCallbacks(dismissTask);
        }
        if (hasToastContainer()) {
            // 带动画隐藏气泡
            hidePopupAnimated();
        } else {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }
    protected void hidePopupAnimated() {
        // Runs only while the container bubble is visible and no hide is animating, so repeated
        // calls during the animation do nothing.
        if (toastEnabled && hasToastContainer() && toastView.getVisibility() == VISIBLE && !popupAnimating) {
            popupAnimating = true;
            Animation animation = AnimationUtils.loadAnimation(themeContext, R.anim.torviria_seekbar_popup_view_dismiss_rom14_0);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    popupAnimating = false;
                    if(toastView == null) {
                        return;
                    }
                    toastView.setTranslationX(toastView.getTranslationX());
                    toastView.setTranslationY(toastView.getTranslationY());
                    // INVISIBLE rather than GONE, so the bubble keeps its place in the layout.
                    toastView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            toastView.startAnimation(animation);
        }
    }

    /**
     * 绘制进度条中tick的处理绘制
     * @param index
     * @param canvas
     */
    protected void drawTick(int index, Canvas canvas) {
    }

    /**
     * 将内部进度映射为外部值
     *
     * @param progress
     * @return
     */
    public int progressToValue(float progress) {
        // Maps internal progress on getMinCompat()..getMax() linearly onto getRealMin()..getMax().
        // Example: minCompat 0, realMin -50, max 100; progress 50 gives -50 + 150 * 0.5 = 25.
        int max = getMax();
        int min = getRealMin();
        return Math.round((min + ((max - min) * ((progress - getMinCompat()) / (max - getMinCompat())))));
    }

    /**
     * 将外部值映射为内部进度
     *
     * @param value
     * @return
     */
    public int valueToProgress(float value) {
        // Inverse of progressToValue. Same example: value 25 gives 0 + 100 * ((25 + 50) / 150) =
        // 50.
        int max = getMax();
        int min = getRealMin();
        int minCompat = getMinCompat();
        return Math.round((minCompat + ((max - minCompat) * ((value - min) / (max - min)))));
    }

    /**
     * 吸附移动到tick最近点
     *
     * @param progress
     * @param force    是否强行吸附
     * @return
     */
    protected float snapToTick(float progress, boolean force) {
        // Reset first, so callers can tell whether this call snapped.
        snappedToTick = false;
        if (tickProgresses == null) return progress;
        if (!snapEnabled) return progress;
        int width = getWidth() - getPaddingEnd() - getPaddingStart();
        // 计算出吸附范围
        if (width > 0) {
            // The snap radius is the range covered by ResUtils.intToPx(10) pixels when forced, or
            // intToPx(2) when dragging. Example: range 0..100 on a 500 px track with intToPx(10) =
            // 30 gives round(100 * 30 / 500) = 6, so ticks within 6 units are candidates.
            stepSize = Math.round((((float) (getMax() - getMinCompat())) * ResUtils.intToPx(force ? 10 : 2)) / width);
        } else {
            // Before layout gives a width, the radius is 1% of the range.
            stepSize = Math.round((getMax() - getMinCompat()) / 100f);
        }
        stepSize = Math.max(1, this.stepSize);

        if (force) {
            // A forced snap takes any tick within the radius; when radii overlap, the last such
            // tick in array order wins.
            for (int tick : tickProgresses) {
                if (Math.abs(progress - tick) < stepSize) {
                    progress = tick;
                    snappedToTick = true;
                }
            }
        } else {
            // The finger moves left when the current lastProgressX is smaller than the value
            // stored last time; lastTouchX then keeps the current one for the next call.
            boolean movingLeft = lastProgressX < lastTouchX;
            lastTouchX = lastProgressX;
            for (int tick : tickProgresses) {
                if (Math.abs(progress - tick) < stepSize) {
                    // In stretched RTL, x and progress run in opposite directions, so the side
                    // test is mirrored.
                    if (isLayoutRtl() && rtlMagicAnim) {
                        if (movingLeft) {
                            if (progress < tick) {
                                snappedToTick = true;
                            }
                        } else {
                            if (progress > tick) {
                                snappedToTick = true;
                            }
                        }
                    }  else {
                        // In LTR a value snaps only to the tick it is approaching: moving left
                        // snaps values above the tick, moving right snaps values below it.
                        if (movingLeft) {
                            if (progress > tick) {
                                snappedToTick = true;
                            }
                        } else {
                            if (progress < tick) {
                                snappedToTick = true;
                            }
                        }
                    }
                    if (snappedToTick) {
                        progress = tick;
                    }
                }
            }
        }
        return progress;
    }

    /**
     * 根据当前进度生成toast的显示内容
     *
     * @param progress
     */
    protected String formatToastText(int progress) {        //注意：需要使用negativeMinOffset将最小值偏移到0
        // Shows progress shifted by negativeMinOffset. In calculateMode 2 the shifted value is
        // scaled by (max - realMin) / max; for example max 100, realMin -50, offset 0 and progress
        // 40 give (int)(0.4 * 150) = 60.
        String toastText = "" + (progress - negativeMinOffset);
        if (calculateMode == 2) {
            toastText = "" + ((int) (((float) (progress-negativeMinOffset) / ((float) getMax())) * ((float) (getMax() - getRealMin()))));
        }
        return toastText;
    }

    /**
     * Centers the track vertically at progressHeight and the thumb at thumbSize, or at the thumb's
     * intrinsic height when thumbSize is 0; the track's horizontal bounds are widened by the
     * stretch values. Example: height 40 and progressHeight 8 place the track from y 16 to 24.
     */
    @Override
    protected void updateThumbLayout(int w, int h) {
        super.updateThumbLayout(w, h);
        Drawable d = getCurrentDrawableCompat();
        // 未设置滑块尺寸时使用滑块原始高度
        final int thumbHeight = thumbSize == 0 ? (thumb == null ? 0 : thumb.getIntrinsicHeight()) : thumbSize;
        final int trackHeight = progressHeight;
        final int offsetY = ((getHeight() - trackHeight) / 2);
        final int y = ((getHeight() - thumbHeight) / 2);
        if (d != null) {
            // The width grows by getStretchWidth() and starts at -stretchLeft, so stretching
            // extends the track on both sides.
            int dw = w - getPaddingRight() - getPaddingLeft() + getStretchWidth();
            int leftBound = -stretchLeft;
            int rightBound = dw - stretchLeft;
            if (PlayResult.isVosRom) {
                if (d instanceof LayerDrawable) {
                    LayerDrawable ld = (LayerDrawable) d;
                    // The layer index is capped at 2, or the last layer when there are fewer, and
                    // a single-layer drawable gives 0 and is skipped. That layer's right edge is
                    // dw rather than rightBound.
                    int nLayerLength = Math.min(ld.getNumberOfLayers() - 1, 2);
                    if (nLayerLength > 0) {
                        Drawable drawable = ld.getDrawable(nLayerLength);
                        if (drawable != null) {
                            drawable.setBounds(leftBound, offsetY, dw, offsetY + trackHeight);
                        }
                        ld.setDrawable(nLayerLength, drawable);
                    }
                }
                minProgressValue = offsetY;
            }
            d.setBounds(leftBound, offsetY, rightBound, offsetY + trackHeight);
        }

        if (thumb != null) {
            layoutStretchThumb(w, thumb, getScale(), y);
        }
    }


    /**
     * Reports to baseSeekbarListener only when the position differs or isRTL forces it, mapping
     * through progressToValue in calculateMode 2; unlike setProgressInternal it does not subtract
     * negativeMinOffset.
     */
    void notifyProgressChanged(int position, int oldProgress, boolean fromUser, boolean isRTL) {
        if (position != oldProgress || isRTL) {
            if (calculateMode == 2) {
                position = progressToValue(position);
            }
            if (baseSeekbarListener != null) {
                baseSeekbarListener.onProgressChanged(this, position, fromUser);
            }
        }
    }
    /**
     * 通知外部开始操作
     */
    void notifyStartTracking() {
        if (baseSeekbarListener != null) {
            baseSeekbarListener.onStartTouch(this);
        }
    }

    /**
     * 通知外部结束操作
     */
    void notifyStopTracking() {
        if (baseSeekbarListener != null) {
            baseSeekbarListener.onStopTouch(this);
        }
    }

    /**
     * 设置辅助功能代理
     */
    public void setupAccessibilityDelegate() {
        // Each call installs a fresh delegate object on the view.
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {

            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                // Any event type other than accessibility-focused sets the flag back to false.
                accessibilityFocused = (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            }

            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(view, info);
                if (isEnabled()) {
                    // Reported as a platform SeekBar so that accessibility services treat the view
                    // as adjustable.
                    info.setClassName(SeekBar.class.getName());
                    // 获取当前的value
                    int progress = getProgressInternal();
                    // 仅Android R及以上的设备会触发代码
                    if (!followSystemTalkback && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (talkbackCallback != null) {
                            info.setStateDescription(talkbackCallback.formatTickLabel(progress));
                        } else {
                            // Without a callback the state is the percentage of the range as a
                            // double, for example 25.0 for progress 25 on 0..100.
                            info.setStateDescription("" + (((double) (getProgressInternal() - getMinCompat())) / ((double) (getMax() - getMinCompat()))) * 100.0);
                        }
                    }
                    // mFormatBuilder is shared, so it is cleared before the description is built.
                    mFormatBuilder.setLength(0);
                    if (!TextUtils.isEmpty(broadcastComponentName)) {
                        mFormatBuilder.append(broadcastComponentName).append(",");
                    }
                    mFormatBuilder.append(ResUtils.getStringRes(themeContext, R.string.torviria_seekbar_string_slide_thumb_rom13_5));
                    info.setContentDescription(mFormatBuilder.toString());
                    // Forward and backward are offered only while there is room to move; the
                    // remove calls drop them when progress is at or past an end.
                    if (progress > getMinCompat()) {
                        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
                    }
                    if (progress < getMax()) {
                        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
                    }
                    if (progress >= getMax()) {
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
                    }
                    if (progress <= getMinCompat()) {
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
                    }
                }
                // 无论是否可用都添加设置进度的动作
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SET_PROGRESS);
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                // An action the default delegate handles wins first.
                if (super.performAccessibilityAction(host, action, args)) {
                    return true;
                }
                if (!isEnabled()) {
                    return false;
                }
                // 进度已为最小值时，无法再减少
                if (getProgressInternal() <= getMinCompat() && action == AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD) {
                    return false;
                }
                // 进度已为max时，无法再增加
                if (getProgressInternal() >= getMax() && action == AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD) {
                    return false;
                }
                if (action != AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD && action != AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD) {
                    return false;
                }
                if (!isSeekbarInteractive()) {
                    return false;
                }
                // 步长为值域的1/20，并限制最低为1
                int increment = Math.max(1, Math.round((getMax() - getMinCompat()) / 20.0f));
                // The step is a twentieth of the range and at least 1: range 0..100 gives 5, range
                // 0..10 gives round(0.5) = 1, and range 0..7 gives 0, which is raised to 1.
                if (action == AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD) {
                    increment = -increment;
                }
                int progress = getProgressInternal() + increment;
                // The minimum sliding value caps downward scrolling, but the min and max clamps
                // below still apply afterwards.
                if (needMinSlidingValue) {
                    progress = Math.max(minSlidingValue, getProgressInternal() + increment);
                }
                // Optionally wraps the change in start and stop callbacks, as a touch drag would.
                if (useAllCallbackForAccessibility) {
                    notifyStartTracking();
                }
                if (progress <= getMinCompat()) {
                    progress = getMinCompat();
                }
                if (progress >= getMax()) {
                    progress = getMax();
                }
                // setProgressInternal always returns true, so any scroll that gets this far is reported
                // as handled.
                if (setProgressInternal(progress, true, true, false)) {
                    announceProgress(false);
                    if (useAllCallbackForAccessibility) {
                        notifyStopTracking();
                    }
                    onKeyChange();
                    return true;
                }
                return false;
            }

            @Override
            public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
                // While following system talkback, events pass unthrottled.
                if (followSystemTalkback) {
                    super.sendAccessibilityEventUnchecked(host,event);
                    return;
                }
                long now = System.currentTimeMillis();
                long timepass = now - lastAccessibilityEventTime;
                // Events whose action is Integer.MAX_VALUE skip both the throttle and the touch
                // check.
                if (event.getAction() == Integer.MAX_VALUE) {
                    super.sendAccessibilityEventUnchecked(host, event);
                    return;
                }
                // 内容变化事件按刷新间隔节流，触摸过程中不发送
                if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED || timepass > accessibilityUpdateTime) {
                    // Example with an interval of 500: a content-change event 300 ms after the
                    // last sent event is dropped, while other event types pass at any time. Events
                    // blocked during a touch are dropped, not queued.
                    if (!deferEnableChange) {
                        lastAccessibilityEventTime = now;
                        super.sendAccessibilityEventUnchecked(host, event);
                    }
                }
            }
        });
    }

    /**
     * 动画过程中刷新进度，不回调进度变化
     *
     * @param progress
     * @param fromUser
     */
    protected boolean setProgressAnimated(int progress, boolean fromUser) {
        // Relays out the stretched thumb after each frame's value so it follows the animation.
        setProgressSuper(progress, fromUser);
        layoutStretchThumb(getWidth(), getThumb(), getScale(), Integer.MIN_VALUE);
        return true;
    }
    /**
     * Central write path for touch, tap, key and accessibility changes. It sets the parent
     * progress, relays out the thumb and, if the value changed or isRTL forces it, reports to
     * baseSeekbarListener: mapped with progressToValue in calculateMode 2, then shifted by
     * negativeMinOffset.
     */
    public boolean setProgressInternal(int progress, boolean fromUser, boolean animate, boolean isRTL) {
        // Read before writing, so setting the same value sends no callback unless isRTL is true.
        int prevProgress = getProgressInternal();
        setProgressSuper(progress, animate);
        layoutStretchThumb(getWidth(), getThumb(), getScale(), Integer.MIN_VALUE);
        if (progress != prevProgress || isRTL) {
            if (calculateMode == 2) {
                progress = progressToValue(progress);
            }
            if (baseSeekbarListener != null) {
                baseSeekbarListener.onProgressChanged(this, progress - negativeMinOffset, fromUser);
            }
            TorviRiaLog.logDebugWithCaller("BaseMinelinSeekbar_6.0.2.2 setProgressInternal mOnSeekBarChangeListener.onProgressChanged fromUser:" + fromUser);
            // For user changes during a touch this stamps the throttle time; see
            // setAccessibilityUpdateTime(boolean).
            setAccessibilityUpdateTime(fromUser);
        }
        return true;
    }


    /**
     * 刷新最大值对应的value的宽度
     */
    protected void updateToastWidth() {
        // Sizes the bubble text for the label of getMax() plus padding on both sides, and never
        // below the min-width dimension.
        if (textView == null) return;
        int toastMinWidth = ResUtils.getDimensionPixelSizeRes(themeContext, R.dimen.torviria_abs_seekbar_new_style_toast_min_width);
        int toastPaddingLeft = ResUtils.getDimensionPixelSizeRes(themeContext, R.dimen.torviria_abs_seekbar_new_style_toast_padding_left);
        int toastWidth = ((int) textView.getPaint().measureText(formatToastText(getMax()))) + (2 * toastPaddingLeft);
        if(textView != null) {
            ViewUtils.setMinimumWidth(textView, Math.max(toastMinWidth, toastWidth));
        }
    }

    /**
     * Fills the text and computes the offset. If the view is attached and the bubble is hidden,
     * the bubble appears: animated in its container, or as a drop-down popup posted to the message
     * queue with the show animation. In either case the dismiss delay restarts.
     */
    protected void showToast(int x, int progress, int oldProgress) {
        if (toastView == null) return;
        setToastContent(oldProgress >= 0 ? oldProgress :progress);
        int[] position = new int[2];
        computeToastOffset(position,x);
        if (toastTextValid) {
            if (isAttachedToWindow()) {
                if (!isToastShowing()) {
                    if (hasToastContainer()) {
                        showPopupAnimated(computeToastPosition(position));
                    } else {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (popupWindow == null) return;
                                popupWindow.showAsDropDown(BaseMinelinSeekbar.this, position[0], position[1]);
                                if (toastView != null) {
                                    Animation animation = AnimationUtils.loadAnimation(themeContext, R.anim.torviria_seekbar_popup_view_show_rom14_0);
                                    toastView.startAnimation(animation);
                                }
                            }
                        });
                    }
                }
            }
            // The delay restarts even when the bubble was already showing or the view is detached.
            uiHandler.removeCallbacks(dismissTask);
            uiHandler.postDelayed(dismissTask, toastDelay);
        } else {
            hideToastPopup();
        }
    }

    @Override
    protected void drawSeekbarBase(Canvas canvas){
        // Track first, so the ticks are drawn on top of it.
        drawBaseTrack(canvas);
        drawTicks(canvas);
    }

    /**
     * Animates track height from minHeight to maxHeight and thumb size from the cached thumb's
     * intrinsic height to maxHeight, then pins both at maxHeight when done. It runs only when the
     * bubble is allowed, progressInThumbCenter and minelinStyle are on and scaling is not
     * disabled.
     */
    protected void startThumbScale(){
        // isOverSeas6()显示气泡
        if ((!PlayResult.isVosRom || shouldUseCompatColor()) && progressInThumbCenter && !thumbScaleDisabled && minelinStyle) {
            // inTouch is set even when a custom state thumb skips the animation; onTouchEvent uses
            // it to decide whether the gesture already belongs to the thumb.
            inTouch = true;
            if (!useStateThumb) { // 用户未使用自定义滑块
                // The animator and its listeners are built once; later presses restart it from 0.
                if (pressAnimator == null) {
                    pressAnimator = ValueAnimator.ofFloat(0, 1);
                    pressAnimator.setInterpolator(pressInterpolator);
                    pressAnimator.setDuration(pressDuration);
                    pressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            // Example: minHeight 4 and maxHeight 20 at value 0.5 give a track of
                            // 12.
                            progressHeight = (int) (minHeight + (maxHeight - minHeight) * value);
                            thumbSize = (int) (thumbDrawableCache.getIntrinsicHeight() + value * (maxHeight - thumbDrawableCache.getIntrinsicHeight()));
                            updateThumbLayout(getWidth(), getHeight());
                        }
                    });
                    pressAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            progressHeight = thumbSize = maxHeight;
                            updateThumbLayout(getWidth(), getHeight());
                        }
                    });
                }
                pressAnimator.start();
            }
        }
    }

    @Override
    protected void drawProgressBar(Canvas canvas) {
        // Only the thumb is drawn here; the track and ticks come from drawSeekbarBase.
        drawThumb(canvas);
    }

    /**
     * Converts the event's x into a progress and applies it. The ratio is the position within the
     * padded track, mirrored in stretched RTL and clamped to 0 or 1 outside the track;
     * touchOffsetRatio and touchStartOffset apply only inside it. Example in LTR: width 320,
     * paddings 10, x 160 gives (160 - 10) / 300 = 0.5, which is 50 on range 0..100.
     */
    protected void trackTouchEvent(MotionEvent event, boolean isClick) {
        TorviRiaLog.logDebugWithCaller("BaseMinelinSeekbar_6.0.2.2 trackTouchEvent isOverSeas6():"+shouldUseCompatColor()+" isClick:"+isClick +" clickAnimEnable:"+clickAnimEnabled+" event:"+event.toString());
        // 获取手指的X值
        final float xValue = event.getX();
        // 获取手指的Y值
        final float yValue = event.getY();
        // 获取滑动条的宽度
        final int width = getWidth();
        // 获取滑动条处于左侧间距
        final int paddingStart = getPaddingLeft();
        // 计算进行宽度对应的实际像素宽度
        final int progressWidth = width - paddingStart - getPaddingRight();
        // 当前是从右往左进行渲染
        boolean isRtlStretchWay = isLayoutRtl() && rtlMagicAnim;
        // 根据不同场景计算进度宽度
        // 从左往右：x显示位置-（进度条开始位置）/（进度条总宽度）
        // 从右往左：（进度条总宽度）-（x显示位置-进度条开始位置）/ 进度条总宽度
        float getRatio = 1.0f;
        float rangeRatio = 0.0f;
        if (isRtlStretchWay) {
            if (xValue > width - getPaddingLeft()) {
                getRatio = 0.0f;
            } else if (xValue < getPaddingLeft()) {
                getRatio = 1.0f;
            } else {
                // Same geometry mirrored: x 160 gives (300 - 160 + 10) / 300 = 0.5, and x 40 gives
                // 0.9.
                getRatio = (progressWidth - xValue + getPaddingLeft()) / progressWidth;
                getRatio += touchOffsetRatio;
                rangeRatio = touchStartOffset;
            }
        } else {
            if (xValue < getPaddingLeft()) {
                getRatio = 0.0f;
            } else if (xValue > width - getPaddingRight()) {
                getRatio = 1.0f;
            } else {
                getRatio = (xValue - getPaddingLeft()) / progressWidth;
                getRatio += touchOffsetRatio;
                rangeRatio = touchStartOffset;
            }
        }
        // 获取最终的进度值
        float progress = ((getMax() - getMinCompat()) * getRatio) + getMinCompat();
        // rangeRatio is 0 outside the track, so the offset applies only to touches inside it.
        progress += rangeRatio;
        if (needMinSlidingValue) {
            progress = Math.max(this.minSlidingValue, progress);
        }
        setBackgroundHotspot(xValue, yValue);
        // On the VOS ROM without compat color there is no snapping, haptics or animation; the
        // rounded value is set directly.
        if (shouldUseCompatColor() || !PlayResult.isVosRom) {
            animateToProgress(isClick, progress);
        }
        else {
            setProgressInternal(Math.round(progress), true, false, false);
        }
    }

    /**
     * Sets progress through the overridden setProgress(int, boolean), so in calculateMode 2 the
     * argument counts as an external value. The change is then reported against the internal
     * progress read beforehand, and the method always returns true.
     */
    @Override
    public boolean onTickChanged(int progress, boolean fromUser, boolean animate, boolean isRTL) {
        boolean changed = false;
        int prevProgress = getProgressInternal();
        setProgress(progress + negativeMinOffset, animate);
        layoutStretchThumb(getWidth(), getThumb(), getScale(), Integer.MIN_VALUE);
        changed = true;
        notifyProgressChanged(progress+negativeMinOffset - negativeMinOffset, prevProgress, fromUser, isRTL);
        return changed;
    }

    /**
     * @param progress 优先显示的数字，小于0时显示labelProgress
     * @param labelProgress  用于计算气泡位置的进度，小于0时取当前进度
     */
    protected void triggerToast(int progress, int labelProgress) {
        // 气泡模式开启时才显示气泡
        if (toastEnabled && (!PlayResult.isVosRom || shouldUseCompatColor())) {
            // -1 means the position comes from the current internal progress.
            if(labelProgress < 0) {
                labelProgress = getProgressInternal();
            }
            if (needMinSlidingValue) {
                labelProgress = Math.max(labelProgress, minSlidingValue);
            }
            final int width = getWidth();
            // 获取滑动条处于左侧间距
            final int paddingStart = getPaddingLeft();
            // 计算进行宽度对应的实际像素宽度
            final int progressWidth = width - paddingStart - getPaddingRight();
            // Fractions of the range for the label position and for minSlidingValue; the second
            // gives minX, the pixel where the minimum sliding value sits.
            float currentRatio = ((float) (labelProgress - getMinCompat())) / (getMax() - getMinCompat());
            float minRatio = ((float) (minSlidingValue - getMinCompat())) / (getMax() - getMinCompat());
            float  minX = minRatio * progressWidth + getPaddingLeft();
            // 如果是拖动场景下，进行范围限制
            if (dragging && lastProgressX != -10000) {
                // Clamps lastProgressX, the last MOVE x, to the track and to minX, but only during
                // a drag with a real position rather than the -10000 sentinel.
                if (needMinSlidingValue) {
                    if (lastProgressX <= minX) {
                        lastProgressX = minX;
                    } else if (lastProgressX <= getPaddingLeft()) {
                        lastProgressX = getPaddingLeft();
                    }
                } else if (lastProgressX <= getPaddingLeft()) {
                    lastProgressX = getPaddingLeft();
                }
                if (lastProgressX >= width - getPaddingRight()) {
                    lastProgressX = width - getPaddingRight();
                }
            }
            // 进度宽度*当前进度百分比位置=气泡x位置
            int progressX = (int)(currentRatio * progressWidth);
            // Example: progress 30 on 0..100 over 300 px gives x 90 from the track start. A hidden
            // bubble goes through showToast to appear; a visible one is only moved.
            if (!isToastShowing()) {
                this.showToast(progressX, labelProgress, progress);
            } else {
                this.showToastAtPosition(progressX, labelProgress, progress);
            }
        }  else {
            TorviRiaLog.logDebug("BaseMinelinSeekbar_6.0.2.2"," triggerToast is not ToastEnabled or is not isOverSeas6");
        }
    }

    /**
     * Used by key handling; always returns true through setProgressInternal.
     */
    @Override
    public boolean canChangeProgress(int progress, boolean fromUser, boolean animate) {
        return setProgressInternal(progress, fromUser, animate, false);
    }

    /**
     * In calculateMode 2 callers get the external value, while getProgressInternal keeps the
     * internal one.
     */
    @Override
    public synchronized int getProgress() {
        if (calculateMode == 2) {
            return progressToValue(getProgressInternal());
        }
        return getProgressInternal();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isEnabled()) {
            // Left and minus lower the value; right, equals and plus raise it by keyIncrement; any
            // other key goes to the parent.
            int increment = keyIncrement;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_MINUS:
                    increment = -increment;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_EQUALS:
                case KeyEvent.KEYCODE_PLUS:
                    break;
                default:
                    return super.onKeyDown(keyCode, event);
            }
            // In RTL layout all of these directions flip, plus and minus included.
            if (isLayoutRtl()) {
                increment = -increment;
            }
            // canChangeProgress ends in setProgressInternal, which returns true, so every handled key
            // is consumed.
            if (canChangeProgress(getProgressInternal() + increment, true, true)) {
                onKeyChange();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Replaces the horizontal padding with 0 or seekbarPaddingLeft on both sides, depending on
     * progressInThumbCenter. The measured height is at least the thumb height plus
     * ResUtils.intToPx(2), never below defaultThumbSize.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getCurrentDrawableCompat();
        if (!progressInThumbCenter) {
            setPadding(0, getPaddingTop(), 0, getPaddingBottom());
        } else {
            setPadding(seekbarPaddingLeft, getPaddingTop(), seekbarPaddingLeft, getPaddingBottom());
        }
        // The + belongs to the ternary's else branch, so with no thumb the height is 0 before the
        // defaultThumbSize floor.
        int thumbHeight = (thumb == null) ? 0 : thumb.getIntrinsicHeight() + ResUtils.intToPx(2);
        thumbHeight = thumbHeight < defaultThumbSize ? defaultThumbSize : thumbHeight;
        int dw = 0;
        int dh = 0;
        if (d != null) {
            // Use the Drawable's intrinsic width and height, but not less
            // than the specified minimum width and height.
            dw = Math.max(getMinWidthCompat(), Math.min(getMaxWidthCompat(), d.getIntrinsicWidth()));
            dh = Math.max(thumbHeight, Math.max(getMinHeightCompat(), Math.min(getMaxHeightCompat(), d.getIntrinsicHeight())));
        }
        dw += getPaddingLeft() + getPaddingRight();
        dh += getPaddingTop() + getPaddingBottom();
        // resolveSizeAndState lets the parent's spec limit the desired size.
        setMeasuredDimension(resolveSizeAndState(dw, widthMeasureSpec, 0), resolveSizeAndState(dh, heightMeasureSpec, 0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or non-touchable view consumes no touch at all.
        if (!isEnabled() || !touchable) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Declining DOWN outside the stretch area means the rest of that gesture is not
                // delivered to this view.
                if(!isTouchInsideStretchRange(event)) {
                    return false;
                }
                if (isTalkbackFocused()) {
                    touchDownTime = System.currentTimeMillis();
                }
                // 保留最后一次动画时间
                lastEventTime = System.currentTimeMillis();
                // Marks a touch in progress: dismissTask and accessibility events hold off until
                // UP or CANCEL clears it.
                deferEnableChange = true;
                firstStretchRestore = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                captureTouchBounds();
                pendingStretchX = event.getX();
                touchDownY = event.getY();
                // 计算滑动条实际宽度 = 总宽度 - 左padding - 右padding
                int adjustLength = getWidth() - getPaddingLeft() - getPaddingRight();
                // 当前是从右往左进行渲染
                boolean isRtlStretchWay = isLayoutRtl() && rtlMagicAnim;
                if (isRtlStretchWay) {
                    // Thumb hit test: the touch counts as on the thumb when it lies within
                    // thumbSize pixels of thumbPosition. In stretched RTL layout that position
                    // is measured from the right end of the track.
                    if (Math.abs(pendingStretchX - getPaddingRight() - adjustLength + thumbPosition) <= thumbSize) {
                        // 开始放大滑块
                        startThumbScale();
                        triggerToast(-1, -1);
                    }
                } else {
                    // Example: paddingLeft 10, thumbPosition 100 and thumbSize 20 make x from 90
                    // to 130 a hit, so the thumb scales and the bubble shows before any move.
                    if (Math.abs(pendingStretchX - getPaddingLeft() - thumbPosition) <= thumbSize) {
                        // 开始放大滑块
                        startThumbScale();
                        triggerToast(-1, -1);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                // Once dragging, each move sets progress, moves the bubble and updates the stretch
                // effect.
                if (dragging) {
                    // This x feeds snapToTick's direction test and triggerToast's clamp.
                    lastProgressX = event.getX();
                    trackTouchEvent(event, false);
                    triggerToast(-1, -1);
                    handleStretchTouch(event);
                } else {
                    float x1 = event.getX();
                    float y1 = event.getY();
                    // Vertical travel past touchSlop, or moving above the top edge, hands the
                    // gesture back to the parent unless the thumb is already scaled.
                    // interceptedTouch then makes UP and CANCEL return early.
                    if (Math.abs(y1 - touchDownY) > touchSlop || y1 < 0) {
                        // 从y方向检查，滑动超越一定距离说明很可能是手势上滑
                        if (!inTouch) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                            interceptedTouch = true;
                            return false;
                        }
                    }
                    // 当拦截了滑动事件或手指滑动距离小于touchSlop不主动接管滑动事件
                    if (!interceptedTouch && Math.abs(x1 - pendingStretchX) > touchSlop) {
                        // Scale the thumb now if DOWN did not land on it.
                        if (!inTouch) {
                            startThumbScale();
                        }
                        triggerToast(-1, -1);
                        // A drag starts only once horizontal travel passes touchSlop. Until then
                        // the gesture can still end as a tap.
                        beginDrag(event);
                        // With fromUser true and deferEnableChange set, this stamps the
                        // accessibility throttle time when the interval is above 500.
                        setAccessibilityUpdateTime(true);
                        touchMoved = true;
                    }
                }
                // While talkback-focused, once the press has lasted more than 1500 ms every move
                // announces progress.
                if (isTalkbackFocused()) {
                    if (longPressElapsed > 1500) {
                        announceProgress();
                    } else {
                        longPressElapsed = System.currentTimeMillis() - touchDownTime;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Resets the drag x sentinel so the next gesture starts fresh.
                lastProgressX = -10000;
                // Lifting ends the touch hold, so dismissTask and accessibility events can pass
                // again.
                deferEnableChange = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                // The gesture was handed to the parent earlier, so only the flag is cleared.
                if (interceptedTouch) {
                    interceptedTouch = false;
                    return false;
                }
                if (dragging) {
                    // The final x is applied as a drag, without the tap animation.
                    trackTouchEvent(event, false);
                    dragging = false;
                    notifyStopTracking();
                    setPressed(false);
                } else {
                    // Touch up when we never crossed the touch slop threshold
                    // should be interpreted as a tap-seek to that location.
                    dragging = true;
                    // isClick is !inTouch: a tap that did not scale the thumb takes the tap route
                    // of animateToProgress, which reports its own stop, and a tap that did scale
                    // it reports stop just below. dragging is set around the call so triggerToast
                    // clamps as it does during a drag.
                    trackTouchEvent(event, !inTouch);
                    dragging = false;
                    if (inTouch){
                        notifyStopTracking();
                    }
                }
                // Read before resetStretchState runs, so this gesture's thumb state decides the
                // dismissal.
                boolean isNeedDismissToast = inTouch;
                // 回复滑块正常状态
                resetStretchState();
                // The bubble is updated to the final value, then hidden at once if the thumb was
                // scaled; otherwise the delayed dismissTask hides it.
                triggerToast(-1, -1);
                if (isNeedDismissToast) {
                    dismissToast();
                }
                // Short talkback touches announce once on release with force, because long ones
                // have already announced while moving.
                if (longPressElapsed < 1500 && isTalkbackFocused()) {
                    announceProgress(true);
                }
                longPressElapsed = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the gesture without applying the last x.
                touchMoved = false;
                lastProgressX = -10000;
                deferEnableChange = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (interceptedTouch) {
                    interceptedTouch = false;
                    return false;
                }
                if (dragging) {
                    dragging = false;
                    notifyStopTracking();
                    setPressed(false);
                }
                isNeedDismissToast = inTouch;
                // 回复滑块正常状态
                resetStretchState();
                triggerToast(-1, -1);
                if (isNeedDismissToast) {
                    dismissToast();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // A hidden view hides its bubble immediately.
        if (visibility == GONE || visibility == INVISIBLE) {
            dismissToast();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Losing window focus hides the bubble immediately.
        if (!hasWindowFocus) {
            dismissToast();
        }
    }

    @Override
    public void updateTickMarkDrawable(int w, int h) {
        // When a tick mark exists, builds the start and end gradient shapes from the gear-width
        // dimension, passing w and h respectively as the third argument.
        super.updateTickMarkDrawable(w, h);
        if (tickMark != null) {
            int gearStrokeWidth = getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width);
            gearDrawableStart = PlayResult.createGradientShape(gearStrokeWidth, gearStrokeWidth, w, false, 0f);
            gearDrawableEnd = PlayResult.createGradientShape(gearStrokeWidth, gearStrokeWidth, h, false, 0f);
        }
    }

    /**
     * Values above 500 enable unforced announcements and the throttle stamping in
     * setAccessibilityUpdateTime(boolean); the delegate is installed again.
     */
    public void setAccessibilityUpdateTime(long time) {
        this.accessibilityUpdateTime = time;
        setupAccessibilityDelegate();
    }

    /**
     * Changes only how later reads and writes are mapped; stored progress and ticks are not
     * converted.
     */
    @Override
    public void setCalculateMode(int mode) {
        TorviRiaLog.logDebugWithCaller("BaseMinelinSeekbar_6.0.2.2 setCalculateMode mode:"+mode);
        calculateMode = mode;
    }

    @Override
    public void setFollowSystemTalkback(boolean followSystemTalkback) {
        TorviRiaLog.logDebug("BaseMinelinSeekbar_6.0.2.2"," setFollowSystemTalkback:"+followSystemTalkback);
        this.followSystemTalkback = followSystemTalkback;
    }

    /**
     * In calculateMode 0 the parent min changes; in other modes the parent min stays as it is and
     * only realMin moves, and realMin is what progressToValue maps onto.
     */
    @Override
    public synchronized void setMin(int min) {
        if (calculateMode == 0) {
            super.setMin(min);
        }
        if(PlayResult.isVosRom) {
            int maxRange = getMax() - getMinCompat();
            // On the VOS ROM the key step resets to a twentieth of the range when it is 0 or would
            // give more than 20 steps; range 0..100 with step 1 becomes 5.
            if (keyIncrement == 0 || (maxRange / keyIncrement) > 20) {
                // 如果当前的max-min值域按间隔超过20个，则重新计算增量
                setKeyProgressIncrement(Math.max(1, Math.round(maxRange / 20.0f)));
            }
        }
        realMin = min;
        if (needMinSlidingValue) {
            // Keeps the minimum sliding value tied to the new min.
            minSlidingValue = min;
        }
    }

    @Override
    public void setMinSlidingValue(int minSlidingValue) {
        TorviRiaLog.logDebugWithCaller("BaseMinelinSeekbar_6.0.2.2 setMinSlidingValue value:"+minSlidingValue);
        this.minSlidingValue = minSlidingValue;
    }

    @Override
    public void setNeedMinSlidingValue(boolean needMinSlidingValue) {
        TorviRiaLog.logDebugWithCaller("BaseMinelinSeekbar_6.0.2.2 setNeedMinSlidingValue needMinSlidingValue:"+needMinSlidingValue);
        this.needMinSlidingValue = needMinSlidingValue;
    }

    /**
     * In calculateMode 2 the argument is an external value; for example 25 with realMin -50, max
     * 100 and minCompat 0 becomes 50.
     */
    @Override
    public synchronized void setProgress(int val) {
        if (calculateMode == 2) {
            super.setProgress(valueToProgress(val));
        } else {
            super.setProgress(val);
        }
    }

    @Override
    public void setTickProgress(int[] tickProgress) {
        // Ticks are ignored on the VOS ROM without compat color. In calculateMode 2 each value is
        // converted into a new internal array, and a null or empty array leaves the previous ticks
        // in place; other modes store the caller's array reference, so later edits to it appear on
        // redraw.
        if (PlayResult.isVosRom && !shouldUseCompatColor()) {
            //非oversea6及以上不显示并return
            TorviRiaLog.logDebug("BaseMinelinSeekbar_6.0.2.2"," setTickProgress isOverSeas and not is OverSeas6 return");
            return;
        }
        if (calculateMode == 2) {
            if (tickProgress != null && tickProgress.length > 0) {
                tickProgresses = new int[tickProgress.length];
                for (int i = 0; i < tickProgress.length; i++) {
                    tickProgresses[i] = valueToProgress(tickProgress[i]);
                }
            }
        } else {
            tickProgresses = tickProgress;
        }
        tickChanged = true;
        // The vibrator is fetched once, when non-empty ticks first arrive, for the drag haptics in
        // animateToProgress.
        if (tickProgress != null && tickProgress.length > 0 && vibrator == null) {
            vibrator = getContext().getSystemService(Vibrator.class);
        }
        invalidate();
    }
    /**
     * Records the color as custom, then applies it unless the view follows the system color while
     * that color is enabled and the color read is not -1.
     */
    @Override
    public void setToastColor(int color) {
        toastColorCustom = true;
        toastColor = color;

        boolean isDayMode;
        int backgroundColor;
        if(PlayResult.isVosRom) {
            isDayMode = VThemeIconUtils.isSystemColorEnabled(themeContext);
            backgroundColor = VThemeIconUtils.getSystemColor(themeContext, VThemeIconUtils.THEME_COLOR_MAIN, VThemeIconUtils.THEME_COLOR_FALLBACK);
        } else {
            isDayMode = VThemeIconUtils.isGlobalSystemColorEnabled();
            backgroundColor = VThemeIconUtils.getGlobalSystemColor();
        }
        if(!followSystemColor || !isDayMode || backgroundColor == -1) {
            setToastColor2(color,false);
        }
    }
    /**
     * toastTextValid reports whether a text view took the text; the show methods hide the bubble
     * when it did not.
     */
    protected void setToastContent(int progress) {
        toastTextValid = false;
        if (textView != null) {
            textView.setText(formatToastText(progress));
            toastTextValid = true;
        }
    }
    /**
     * Only refreshes the bubble text width, and does nothing on the VOS ROM without compat color.
     */
    @Override
    public void setToastListener(ToastCallback toastListener) {
        if (PlayResult.isVosRom && !shouldUseCompatColor()) {
            //非oversea6及以上不显示并return
            TorviRiaLog.logDebug("BaseMinelinSeekbar_6.0.2.2"," setToastListener is OverSeas but is not OverSeas6 return");
            return;
        }
        updateToastWidth();
    }

    @Override
    public void setToastTextColor(int color) {
        if(textView != null) {
            textView.setTextColor(color);
        }
    }
    /**
     * Recognising the thumb lets the thumb's own invalidations redraw this view.
     */
    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == thumb || super.verifyDrawable(who);
    }

    /**
     * With throttling above 500 ms, a user change during a touch stamps
     * lastAccessibilityEventTime, so the delegate drops content-change events for the next
     * interval.
     */
    protected void setAccessibilityUpdateTime(boolean fromUser) {
        if (accessibilityUpdateTime <= 500) {
            return;
        }
        if (fromUser && deferEnableChange) {
            lastAccessibilityEventTime = System.currentTimeMillis();
        }
    }

    @Deprecated
    @Override
    public void setToastListener(ToastListener toastListener) {
        if (PlayResult.isVosRom && !shouldUseCompatColor()) {
            //非oversea6及以上不显示并return
            TorviRiaLog.logDebug("BaseMinelinSeekbar_6.0.2.2"," setToastListener is OverSeas but is not OverSeas6 return");
            return;
        }
        updateToastWidth();
    }

    /**
     * Same mapping as setProgress(int); onTickChanged goes through here.
     */
    @Override
    public void setProgress(int progress, boolean animate) {
        if(calculateMode == 2) {
            super.setProgress(valueToProgress(progress), animate);
        } else {
            super.setProgress(progress, animate);
        }
    }

    @Override
    public void setToastListener(VProgressSeekbarCompat.SeekbarListener toastListener) {
        if (PlayResult.isVosRom && !shouldUseCompatColor()) {
            //非oversea6及以上不显示并return
            TorviRiaLog.logDebug("BaseMinelinSeekbar_6.0.2.2"," setToastListener is OverSeas but is not OverSeas6 return");
            return;
        }
        updateToastWidth();
    }

    public BaseMinelinSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMinelinSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseMinelinSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
