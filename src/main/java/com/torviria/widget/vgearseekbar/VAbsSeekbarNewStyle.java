/*
 * Implements a tick-based seek bar view on top of TickSeekbarBase. It draws tick marks over the
 * track, moves the thumb by touch, keys and animations, sticks progress to nearby ticks, and shows
 * a popup label with the description of the current tick. onTouchEvent sorts each gesture into a
 * handed-off vertical scroll, a tap or a drag, and these reach handleTouchMove, which either
 * animates the thumb through mThumbAnimator or calls applyProgress directly. applyProgress is the
 * central setter: it limits the target to the drag direction, snaps within mSnapThreshold of a
 * tick, gives haptic tick feedback and lays out the thumb again. The popup lives in rootView, the
 * activity content FrameLayout or a PopupWindow, chosen in onAnchorChanged, and a Handler
 * dismisses it after mDismissDelay once no touch is in progress.
 */
package com.torviria.widget.vgearseekbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torviria.core.utils.DeviceUtils3;
import com.torviria.core.utils.FontWeightUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;

public class VAbsSeekbarNewStyle extends TickSeekbarBase {
    /**
     * Static, so it is shared by every instance in the process. When it is true, a tick match in
     * applyProgress keeps the raw start progress instead of moving mTargetProgress onto the tick.
     */
    private static boolean sIgnoreVelocity = false;
    /**
     * Y coordinate at ACTION_DOWN. Before a drag starts, ACTION_MOVE compares vertical travel from
     * here with mTouchSlop to decide whether to hand the gesture to the parent.
     */
    private float              mDownY;
    /**
     * Created lazily by ensureThumbAnimator and reused. It animates a float progress from a start
     * value to mAnimatedTarget for taps and for the snap on release.
     */
    private ValueAnimator      mThumbAnimator;
    /**
     * True from beginTouchDrag or onAdjustStart until onAdjustEnd. ACTION_MOVE follows the finger
     * only while it is set, and ACTION_UP uses it to tell a drag from a tap.
     */
    private boolean            mDragging;
    /**
     * Obtained in initDrawables. The thumb animator's update listener dereferences it, so it must
     * be set before any thumb animation runs.
     */
    private AccessibilityManager mAccessibilityManager;
    /**
     * Holds the last scale passed to updateAccessibilityLevel.
     */
    private float              mTouchFraction;
    /**
     * Guards dismissPopupAnimated so a second call does not restart the dismiss animation while
     * one is running. It is cleared when that animation ends, when showPopupAnimated starts, and
     * on detach from a root view.
     */
    private boolean            mPopupAnimating;
    /** The toast's text has been set for the current progress. */
    private boolean            hasToastContent;
    /**
     * Set when a drag begins. The thumb animator's end and cancel handlers dismiss the popup while
     * it is set and then clear it. ACTION_CANCEL clears it so that a running animation leaves the
     * popup alone.
     */
    private boolean            mDismissAfterAnimation;
    /**
     * Loaded in setupTheme but applied only when ensureThumbAnimator first creates the animator,
     * so later reloads do not change an existing animator.
     */
    private int                mTranslateDuration;
    /**
     * Shared by the thumb animator and stretchRestoreAnimator. Both copy it only when they are
     * created.
     */
    private PathInterpolator   mTranslateInterpolator;
    /**
     * Holds a resource id resolved in onAnchorChanged, not a color value. A value above zero means
     * the lookup found a resource, and ResUtils.getColorRes turns it into a color before tinting.
     */
    private int                mToastColor;
    /**
     * Scaled system touch slop in pixels, read in initDrawables. It separates taps from horizontal
     * drags and from vertical scrolls.
     */
    private int                mTouchSlop;
    /**
     * The latest progress chosen by applyProgress. stretchRestoreAnimator reads this field on
     * every frame and at its end, so any later change redirects where that animation settles.
     */
    private int                mTargetProgress;
    /**
     * Obtained on ACTION_DOWN, fed on every ACTION_MOVE with computeCurrentVelocity(1000), so
     * velocities are in pixels per second. It is recycled and set to null on UP and CANCEL;
     * between gestures getXVelocity reports 0.
     */
    private VelocityTracker    mVelocityTracker;
    //Velocity threshold (px/s) above which the thumb does not stick to ticks
    private int                mVelocityThreshold = 500;
    //The increment for each key adjustment, in ticks
    private int                mKeyStep = 1;
    //Whether the next move past the touch slop is the first one of the gesture
    private boolean            mFirstMove;
    //When touch interception occurs, subsequent touch events should not be processed
    private boolean            mScrollIntercepted = false;
    //Horizontal distance of the last move
    private float              mTouchDistance;
    //The starting value offset
    private float              mStartOffset = 0.0f;
    //Progress offset added to positions inside the track
    float                      mOffset;
    private int                mPendingIndex = -1;
    /**
     * -10000 is a sentinel for no previous move sample. ACTION_MOVE computes distance and
     * direction only when a real sample exists, and UP and CANCEL reset it.
     */
    private float              mPrevTouchX = -10000.0f;
    //The mImmediateProgress flag indicates whether progress should be updated immediately
    private boolean            mImmediateProgress;
    /**
     * Target of the current or last thumb animation; -1 until startThumbAnimation first sets it.
     * handleTouchMove starts a new tap from it while an immediate-mode animation is still running.
     */
    private float              mAnimatedTarget = -1f;
    /**
     * When false, taps and releases animate to the raw touch progress, applyProgress neither
     * sticks nor gives tick feedback, and ACTION_UP does not re-run handleTouchMove to snap.
     */
    private boolean            mEnableStick =  true;
    /**
     * Read only when initDrawables builds the default progress drawable. When false, the highlight
     * and secondary colors passed there are 0.
     */
    private boolean            mEnableHighlightProgress = true;
    private boolean            mFollowSystemTalkback = true;
    /**
     * Checked only in onAttachedToWindow, so it must be set before the view is attached for the
     * color listener to be registered.
     */
    private boolean            mAllowRefreshColorWhenAttach = false;
    //Whether tick marks are drawn even where they would otherwise be hidden
    private boolean            mForceShowTickMark = false;
    /**
     * -1 until the first feedback. updateTickFeedback returns at once when the same progress
     * arrives twice in a row, which avoids repeated haptics on redundant updates.
     */
    private int                mLastTickProgress = -1;
    /** Delay before dismissing the popup (milliseconds). */
    private long               mDismissDelay = 700L;
    /** Handler for scheduling and canceling popup dismissal. */
    private Handler              mHandler = new Handler();
    /** Runnable used to defer dismissing the popup after a delay. */
    private DismissRunnable      mDismissTask = new DismissRunnable();
    //Whether the current drag moves toward lower progress
    private boolean mReverseDirection = false;
    //Whether the thumb's size and shape should change during sliding operations
    private boolean mAnimateOnTouch = true;
    /**
     * When true, a tap animates to the snapped tick (or to the raw touch progress if sticking is
     * off) instead of going through the release path.
     */
    private boolean mTapSnap = true;
    //Width in pixels around a tick in which tick feedback is triggered
    private static final int TOAST_GAP_DP = ResUtils.intToPx(5);
    //Progress range around a tick that triggers tick feedback
    private int                mSnapWindow;
    //Progress range around a tick within which the thumb sticks
    private int                mSnapThreshold;

    /**
     * Empty interface, referenced only by the deprecated no-op setOnSeekBarChangeListener.
     */
    public interface OnSeekbarChangeListener{}

    /**
     * Each shorter constructor passes null attributes or zero style values down the chain to the
     * four-argument constructor, which only calls the base class.
     */
    public VAbsSeekbarNewStyle(Context context) {
        this(context, null);
    }

    public VAbsSeekbarNewStyle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VAbsSeekbarNewStyle(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VAbsSeekbarNewStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Ignores the listener; this style shows its popup through its own toast view and popup logic.
     */
    @Override
    public void setToastListener(ToastListener toastListener) {
        //Not currently supported
    }
    /**
     * Prevents the parent container from intercepting the event
     */
    private void requestParentNoIntercept() {
        // The null check covers a view that is not yet attached to a parent.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

    }

    //Hides the popup.
    private void hidePopup() {
        // Unlike dismissPopup, this does not cancel a scheduled mDismissTask, so the delayed
        // dismissal may still run later and find the popup already hidden.
        if (hasToastContainer()) {
            dismissPopupAnimated();
        } else if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Losing window focus, for example when a dialog or another window comes up, dismisses the
     * popup so it is not left floating.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            dismissPopup();
        }
    }

    /**
     * Hides the Toast using animation.
     */
    private void dismissPopupAnimated() {
        // Acts only on a visible toast in a container; a toast that is already INVISIBLE, or a
        // PopupWindow host, is not animated here.
        if (toastEnabled && hasToastContainer()) {
            if (toastView.getVisibility() == View.VISIBLE) {
                if (!mPopupAnimating) {
                    mPopupAnimating = true;
                    // The animation is loaded fresh on each dismissal, and its listener hides the
                    // view only when the animation ends.
                    Animation mAnimation = AnimationUtils.loadAnimation(themeContext, R.anim.torviria_seekbar_popup_view_dismiss_rom14_0);
                    mAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mPopupAnimating = false;
                            toastView.setTranslationX(toastView.getTranslationX());
                            toastView.setTranslationY(toastView.getTranslationY());
                            // INVISIBLE rather than GONE keeps the toast attached to its
                            // container, ready for showPopupAnimated to make it visible again.
                            toastView.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    toastView.startAnimation(mAnimation);
                }
            }
        }
    }

    /**
     * Draws tick i at paddingStart + halfWidth + i * spacing by moving the canvas one spacing per
     * tick. For example, width 300 with 20 px padding on each side, tick width 10 and 5 ticks
     * gives 4 gaps and spacing (300 - 40 - 10) / 4 = 62.5, so the ticks are centered at 25, 87.5,
     * 150, 212.5 and 275.
     */
    private void drawTicks(Canvas canvas) {
        if (tickMark == null) {
            return;
        }
        // Brings tickPositions up to date first, because onMeasure and setTickCount mark them
        // dirty and isTickPassed indexes into them.
        updateTicksIfNeeded();
        ReflectUtils2.setCanvasMode(canvas, 0);
        int tickGaps = tickCount - 1;
        // With two gaps or fewer, that is at most three ticks, nothing is drawn.
        if (tickGaps <= 1) {
            return;
        }
        int tickMarkWidth = tickMark.getIntrinsicWidth();
        int tickMarkHeight = tickMark.getIntrinsicHeight();
        // A negative intrinsic size (a drawable without one) falls back to a half size of 1 px.
        int halfWidth = tickMarkWidth >= 0 ? tickMarkWidth / 2 : 1;
        int halfHeight = tickMarkHeight >= 0 ? tickMarkHeight / 2 : 1;
        int centerY = getHeight() / 2;
        // Bounds are centered on x = 0 and on the view's vertical middle; the running canvas
        // translation supplies each tick's x position.
        tickMark.setBounds(-halfWidth, centerY - halfHeight,
                halfWidth, centerY + halfHeight
        );
        //Spacing between ticks
        float spacing = (float) (getWidth() - getPaddingLeft() - getPaddingRight() - tickMarkWidth) / tickGaps;
        // Every translate in the loop is undone by restoreToCount, so later drawing starts from
        // the original origin.
        int restoreCount = canvas.save();
        canvas.translate(getPaddingStart() + halfWidth, 0);
        // Every branch that moves on to the next tick must translate by spacing, except on the
        // last index, or the following ticks drift. Branches that continue without translating
        // leave every later tick on the same origin.
        for (int i = 0; i < tickCount; i++) {
            //1. Ticks behind the thumb are hidden
            if (isTickPassed(i)) {
                //Skip drawing, but apply translation
                if (i != tickCount - 1) {
                    canvas.translate(spacing, 0);
                }
                continue;
            }
            //2. Replaces the tick at a certain position with another drawable
            if (tickMarkAlpha != -1 && i == tickMarkAlpha) {
                if (generatedTickMark != null) {
                    generatedTickMark.setBounds(tickMark.getBounds());
                    generatedTickMark.draw(canvas);
                    if (i != tickCount - 1) {
                        canvas.translate(spacing, 0);
                    }
                    continue;
                }
            }
            //3. While stretching, only some ticks are drawn
            if (stretching) {
                if (isLayoutRtl()) {
                    if (!stretchFromStart) {
                        // Without mForceShowTickMark, this branch runs for every index without
                        // drawing or translating, so no ticks are drawn.
                        if (!mForceShowTickMark) {
                            continue;
                        }
                        // In RTL only the tick at index 0 is left undrawn, though it still
                        // advances the canvas.
                        if (i != 0) {
                            tickMark.draw(canvas);
                        }
                        //Update coordinates
                        if (i != tickCount - 1) {
                            canvas.translate(spacing, 0);
                        }
                        continue;
                    }
                    //In RTL layouts, when stretching from the start, skip the last tick
                    if (i == tickCount - 1) {
                        continue;
                    }
                } else {
                    if (!stretchFromStart) {
                        if (!mForceShowTickMark) {
                            continue;
                        }
                        //If the tick is not the last one, draw it
                        if (i != tickCount - 1) {
                            tickMark.draw(canvas);
                            canvas.translate(spacing, 0);
                        }
                        continue;
                    } else if (i == 0) {
                        //When stretching from the start, skip the first tick
                        canvas.translate(spacing, 0);
                        continue;
                    }
                }
            }
            //4. The last tick should only be drawn and no longer translated.
            if (i == tickCount - 1) {
                tickMark.draw(canvas);
            } else {
                //Draw tick and shift canvas
                tickMark.draw(canvas);
                canvas.translate(spacing, 0);
            }
        }
        //Restore the canvas to its original state before translation
        canvas.restoreToCount(restoreCount);
    }

    /**
     * The track is drawn first so the tick marks paint on top of it; drawSeekbarBase calls this.
     */
    void drawContent3(Canvas canvas) {
        drawTrack(canvas);
        drawTickMarks(canvas);
    }
    /**
     * Calculates the target progress while dragging; the thumb only moves in the drag direction.
     *
     * @param touchX available track width
     * @param touchProgress progress at the touch point
     * @return the target progress
     */
    private int computeTargetProgress(int touchX, int touchProgress) {
        // Outside a drag (deferEnableChange is false), for example from keys, setters or a
        // release, the touch progress is returned as it is.
        if (!deferEnableChange) {
            return touchProgress;
        }
        int currentProgress = getProgress();
        // Movement against the drag direction is ignored. For example, in a forward drag at
        // progress 40, a touch progress of 35 returns 40, so the thumb never steps back.
        if (mReverseDirection) {
            if(touchProgress > currentProgress){
                return currentProgress;
            }
        }else{
            if(touchProgress < currentProgress){
                return currentProgress;
            }
        }
        // Pixel spacing between ticks. For example, touchX 600 with 7 tick positions gives 100.
        // Math.max keeps a single tick from dividing by zero.
        int tickSpacing = (touchX) / Math.max(tickPositions.length - 1, 1);
        //Slower movement is scaled down depending on the position between two ticks
        float pixels2 = Math.max(((float) touchX / DeviceUtils3.getScreenWidth(themeContext) * lastProgressX) - getPaddingStart(), 0.f);
        float speed = 1.0f;
        if (mVelocityTracker == null || Math.abs(mVelocityTracker.getXVelocity()) < mVelocityThreshold) {
            // Below the velocity threshold, or with no tracker, speed falls from 0.9 at a tick
            // multiple toward 9/11 ≈ 0.818 just before the next one. For example, pixels2 250 with
            // spacing 100 gives 9 / 10.5 ≈ 0.857.
            speed = 9.0f / ((pixels2 % tickSpacing / (float) tickSpacing) + 10.0f);
        }
        // The step is the progress for the last move distance times speed, truncated. For example,
        // track 600 px, range 100, mTouchDistance 12 and mStartOffset 0 give 2.0, and 2.0 × 0.857
        // truncates to 1, so a forward drag returns current + 1.
        int average = (int) (progressDelta(mTouchDistance) * speed);
        return mReverseDirection ? currentProgress - average : currentProgress + average;
    }
    /**
     * Starts an animation to move the thumb from {@code targetProgress} to the current target progress.
     *
     * @param targetProgress The progress value to animate from.
     */
    private void animateToProgress(final int targetProgress) {
        // A stretch with a target of 0 is not animated.
        if (isStretchAllowed() && stretching && mTargetProgress == 0) {
            return;
        }
        // Created once and reused. Its listeners read mTargetProgress live, so the animation
        // always settles on the newest target even if applyProgress changed it meanwhile.
        if (stretchRestoreAnimator == null) {
            stretchRestoreAnimator = ValueAnimator.ofFloat(targetProgress, mTargetProgress);
            stretchRestoreAnimator.setInterpolator(mTranslateInterpolator);
            // A fixed 50 ms glide from the raw drag progress onto the tick.
            stretchRestoreAnimator.setDuration(50);
            stretchRestoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animateValue = (float) animation.getAnimatedValue();
                    setProgressAndRedraw(Math.round(animateValue), false);
                    // Each frame sets progress without snapping and moves the popup along with the
                    // thumb.
                    updateToast(Math.round(mTargetProgress), Math.round(animateValue));
                }
            });
            stretchRestoreAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setProgressAndRedraw(Math.round(mTargetProgress), false);
                    // applyProgress skips tick feedback while this animator runs, so the end
                    // handler supplies the haptic for the tick it reached.
                    updateTickFeedback(Math.round(mTargetProgress));

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    //Perform a final refresh upon cancellation
                    setProgressAndRedraw(Math.round(mTargetProgress), false);
                }


            });
        } else {
            // Reusing the animator only replaces its range; the interpolator, duration and
            // listeners stay as first set.
            stretchRestoreAnimator.setFloatValues(targetProgress, mTargetProgress);
        }
        // Cancelling fires onAnimationCancel, which first jumps progress to mTargetProgress before
        // the new run starts.
        if (stretchRestoreAnimator.isRunning()) {
            stretchRestoreAnimator.cancel();
        }
        stretchRestoreAnimator.start();
    }

    /**
     * Hook for tick drawing, called from drawContent3.
     */
    protected void drawTickMarks(Canvas canvas) {
        drawTicks(canvas);
    }

    /**
     * Built once with the interpolator and duration loaded in setupTheme, so setupTheme must run
     * before the first thumb animation.
     */
    private void ensureThumbAnimator() {
        if (mThumbAnimator == null) {
            mThumbAnimator = ValueAnimator.ofFloat();
            mThumbAnimator.setInterpolator(mTranslateInterpolator);
            mThumbAnimator.setDuration(mTranslateDuration);
            mThumbAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float floatValue = (float) animation.getAnimatedValue();
                    // With touch exploration on, frames only update drawable levels through
                    // updateAccessibilityLevel and leave the progress value alone; the end handler
                    // applies the final progress.
                    if (mAccessibilityManager.isEnabled() && mAccessibilityManager.isTouchExplorationEnabled()) {
                        updateAccessibilityLevel(android.R.id.progress, floatValue);
                    } else {
                        setProgressAndRedraw(Math.round(floatValue), false);
                    }
                    // mAnimatedTarget chooses the popup text while the frame value places it.
                    updateToast(Math.round(mAnimatedTarget), Math.round(floatValue));
                }
            });
            mThumbAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // In immediate mode, listeners hear the target and onAdjustEnd runs as soon as
                    // the animation starts, not after the thumb arrives.
                    if (mImmediateProgress) {
                        notifyProgressChanged(mAnimatedTarget, true);
                        onAdjustEnd();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The end value is applied with stick and forced refresh, without the log
                    // flag: immediate mode notified at start, otherwise notification follows below.
                    applyProgress(Math.round(mAnimatedTarget), true, false, true, true, false);
                    // In the default mode, notification and onAdjustEnd happen only once the final
                    // value has been applied.
                    if (!mImmediateProgress) {
                        notifyProgressChanged((mAnimatedTarget), true);
                        onAdjustEnd();
                    }
                    if (mDismissAfterAnimation) {
                        dismissPopup();
                    }
                    mDismissAfterAnimation = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A restart through startThumbAnimation cancels first, so an interrupted
                    // animation ends the adjustment without applying or reporting its own target.
                    onAdjustEnd();
                    if (mDismissAfterAnimation) {
                        dismissPopup();
                    }
                    mDismissAfterAnimation = false;
                }
            });

        }
    }
    //Determines whether the given tick (index) is behind the thumb's center
    private boolean isTickPassed(int index) {
        // Ticks are never hidden when progress is not drawn in the thumb center, when tick marks
        // are forced on, or when there is at most one tick.
        if (!progressInThumbCenter || mForceShowTickMark) {
            return false;
        }
        if (tickCount <= 1) {
            return false;
        }
        // A tick counts as passed only when the PlayResult.isAboveVersion6Any check holds and the
        // internal progress is strictly greater than its position, so a tick exactly under the
        // thumb stays visible.
        if (PlayResult.isAboveVersion6Any(themeContext)) {
            if (getProgressInternal() > tickPositions[index]) {
                return true;
            }
        }
        return false;
    }


    private void ensureVelocityTracker() {
        // The tracker is reused if one is still held, and is released only on UP or CANCEL.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    private void updateLevelDrawable(int layerId, float fraction) {
        // Only the progress layer moves the thumb; the thumb is laid out again at the given
        // fraction without changing its vertical position (Integer.MIN_VALUE).
        if (layerId == android.R.id.progress) {
            Drawable thumb = this.thumb;
            if (thumb != null) {
                layoutStretchThumb(getWidth(), thumb, fraction, Integer.MIN_VALUE);
                invalidate();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The canvas mode is set before the children are drawn through the base class.
        ReflectUtils2.setCanvasMode(canvas, 0);
        super.dispatchDraw(canvas);
    }

    private void updateTicksIfNeeded() {
        // Nothing is done unless the tick count changed or a measure pass marked the positions
        // dirty.
        if (!tickChanged && !tickPositionsDirty) {
            return;
        }

        if (tickPositions == null || tickPositionsDirty) {
            computeTickPositions();
        }

        // Re-applies the progress of currentTick so that progress follows the newly computed tick
        // positions. It sticks to ticks but is not reported as a user change; only
        // forceSeekbarChangeCallback decides whether listeners hear of it.
        applyProgress(tickPositions[currentTick], false, false, true, false, forceSeekbarChangeCallback);
        tickChanged = false;
    }
    /**
     * Converts a horizontal movement into a progress difference.
     * @param moved movement in pixels
     * @return progress difference
     */
    private float progressDelta(float moved) {
        // Converts pixels into progress over the inner track width. For example, track 500 px,
        // move 25 px, mStartOffset 0 and range 100 give 5.0.
        int range = getWidth() - getPaddingLeft() - getPaddingRight();
        float fraction = moved / range + mStartOffset;
        float actual = fraction * (getMax() - getMinCompat());
        return actual;
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            // The tracker is cleared, recycled and set to null, so the next ACTION_DOWN obtains a
            // fresh one.
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Sets progress without snapping, tick feedback or notification, for use by animation frames.
     * The parameter hides the field of the same name, so mTargetProgress itself is not changed
     * here.
     */
    private boolean setProgressAndRedraw(int mTargetProgress, boolean fromUser) {
        super.setProgress(mTargetProgress, fromUser);
        layoutStretchThumb(getWidth(), getThumb(), getScale(), Integer.MIN_VALUE);
        return true;
    }

    private float getXVelocity() {
        // Returns the absolute X velocity in pixels per second, or 0 when no gesture is tracked,
        // which always counts as below the threshold.
        return mVelocityTracker != null ? Math.abs(mVelocityTracker.getXVelocity()) : 0;
    }

    private void setStickyProgress(int targetProgress, boolean fromTouch) {
        // Moves progress to the tick that snapProgress picks for targetProgress before setting it.
        int nearest = snapProgress(targetProgress);
        setProgress(nearest, fromTouch);
    }


    private void expandThumbHeight() {
        // Jumps straight to the pressed height without animating, unlike startStrengthenAnimation;
        // it does nothing for a state-list thumb or when progress is not in the thumb center.
        if (!progressInThumbCenter || useStateThumb) {
            return;
        }
        inTouch = true;
        progressHeight = maxHeight;
        thumbSize = progressHeight;
        updateThumbLayout(getWidth(), getHeight());
    }

    /**
     * Updates the drawable level for the given layer.
     * @param layerId layerId
     * @param scale progress value
     */
    private void updateAccessibilityLevel(int layerId, float scale) {
        // Stores the raw scale, then drives the drawable level instead of the progress value.
        mTouchFraction = scale;
        Drawable target = getCurrentDrawableCompat();
        // For a layered progress drawable only the requested layer is leveled, with the whole
        // drawable as a fallback when that layer is absent.
        if (target instanceof LayerDrawable) {
            target = ((LayerDrawable) target).findDrawableByLayerId(layerId);
            if (target == null) {
                // Fall back to the whole drawable if the layer is missing.
                target = getCurrentDrawableCompat();
            }
        }
        float fraction = getProgressFraction(scale);
        if (target != null) {
            // Drawable levels run from 0 to 10000, so a fraction of 0.25 becomes level 2500.
            target.setLevel((int) (fraction * 10000));
        } else {
            invalidate();
        }
        updateLevelDrawable(layerId, fraction);
    }
    /**
     * Shows the popup at the given pixel offset, scheduling an auto-dismiss.
     */
    private void showPopupAt(int offset, final int progress, int targetProgress) {
        // A non-negative targetProgress picks the label; the -1 passed by updateToast(-1, -1)
        // falls back to the shown progress.
        setToastContent(targetProgress >= 0 ? targetProgress: progress);
        int[] toastOffsetArray = new int[2];
        // computeToastOffset fills the two-element array with the x and y offsets for this pixel
        // position along the track.
        computeToastOffset(toastOffsetArray, offset);
        if (hasToastContent) {
            // Shows the popup only if it is not already showing and the view is attached; in the
            // other cases only the dismiss timer is rearmed.
            if (!isToastShowing() && isAttachedToWindow()) {
                if (hasToastContainer()) {
                    showPopupAnimated(computeToastPosition(toastOffsetArray));
                } else {
                    // PopupWindow display is deferred to a posted runnable. onAnchorChanged may
                    // have cleared popupWindow by then, hence the null check.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (popupWindow == null) {
                                return;
                            }
                            popupWindow.showAsDropDown(VAbsSeekbarNewStyle.this, toastOffsetArray[0], toastOffsetArray[1]);
                            if (toastView == null) {
                                return;
                            }
                            Animation mAnimation = AnimationUtils.loadAnimation(themeContext, R.anim.torviria_seekbar_popup_view_show_rom14_0);
                            toastView.startAnimation(mAnimation);
                        }
                    });
                }
            }
            //Remove existing callbacks and schedule a new auto-dismiss after the delay
            mHandler.removeCallbacks(mDismissTask);
            // Each show pushes the auto-dismiss back by mDismissDelay, 700 ms by default.
            mHandler.postDelayed(mDismissTask, mDismissDelay);
        } else {
            // hasToastContent is false only when textView is null, in which case the popup is
            // hidden.
            hidePopup();
        }
    }

    private void showPopupAnimated(final int []toastPosition) {
        // Clearing mPopupAnimating lets a later dismissPopupAnimated start even if an earlier
        // dismissal was interrupted by this show.
        if (toastEnabled && hasToastContainer()) {
            mPopupAnimating = false;
            Animation mAnimation = AnimationUtils.loadAnimation(themeContext, R.anim.torviria_seekbar_popup_view_show_rom14_0);
            mAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The toast is placed and made visible as the show animation starts, so it
                    // does not first appear at a stale position.
                    placeToast(toastPosition);
                    toastView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    toastView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            toastView.startAnimation(mAnimation);
        }
    }

    //Starts an actual drag
    private void beginTouchDrag(MotionEvent event) {
        // Marks the view pressed and redraws only the thumb's bounds to show the pressed state.
        setPressed(true);
        if (thumb != null) {
            invalidate(thumb.getBounds());
        }
        mDragging = true;
        // The thumb animation that follows this drag will dismiss the popup when it finishes.
        mDismissAfterAnimation = true;
        // Seeds the previous sample so the next ACTION_MOVE can measure distance and direction.
        mPrevTouchX = event.getX();
        onAdjustStart();
        // deferEnableChange is already true here, so handleTouchMove takes its drag branch.
        handleTouchMove(event, false, false);
        requestParentNoIntercept();
    }

    private void startStrengthenAnimation() {
        // Runs only for the thumb-centered style with a thumb not supplied by the user and with
        // touch animation enabled.
        if (!mAnimateOnTouch) {
            return;
        }
        if (!progressInThumbCenter || thumbFromUser || !minelinStyle) {
            return;
        }
        // inTouch is set even for a state-list thumb, so ACTION_MOVE still treats the thumb as
        // pressed and does not hand the gesture to the parent.
        inTouch = true;
        if (useStateThumb) {
            return;
        }
        if (pressAnimator == null) {
            pressAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            pressAnimator.setInterpolator(pressInterpolator);
            pressAnimator.setDuration(pressDuration);
            pressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float floatValue = (float) animation.getAnimatedValue();
                    // Grows the track from minHeight to maxHeight and the thumb from its drawable
                    // height to maxHeight. For example, minHeight 4, maxHeight 20 and value 0.5
                    // give a track height of 12.
                    progressHeight = (int) (minHeight + floatValue * (maxHeight - minHeight));
                    thumbSize = (int) (thumbDrawableCache.getIntrinsicHeight() + floatValue * (maxHeight - thumbDrawableCache.getIntrinsicHeight()));
                    updateThumbLayout(getWidth(), getHeight());
                }
            });
        }
        // The animator is created once and restarted from 0 on every press.
        pressAnimator.start();
    }

    @Override
    protected void onAnchorChanged() {
        // The toast view is inflated only once; later calls move the same view to a new host.
        if (toastView == null) {
            toastView = LayoutInflater.from(themeContext).inflate(R.layout.torviria_layout_seekbar_toast_rom14_0, null);
        }
        // Detaches the toast from any earlier parent, since a view can have only one parent.
        if (toastView != null && toastView.getParent() != null) {
            ((ViewGroup) toastView.getParent()).removeView(toastView);
        }
        // Both alternative hosts are cleared so that only the host chosen below is active.
        frameLayout = null;
        popupWindow = null;
        // Host order: rootView if set, then the activity content FrameLayout, otherwise a
        // PopupWindow. In the first two cases the toast starts INVISIBLE and is later shown by
        // animation.
        if (rootView != null) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rootView.addView(toastView, lp);
            toastView.setVisibility(INVISIBLE);
        } else if (getContext() instanceof Activity
                && ((Activity) (getContext())).findViewById(android.R.id.content) instanceof FrameLayout) {
            frameLayout = (FrameLayout) ((Activity) (getContext())).findViewById(android.R.id.content);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            frameLayout.addView(toastView, lp);
            toastView.setVisibility(INVISIBLE);
        } else {
            popupWindow = new PopupWindow(toastView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.Widget_TorviRia_SeekBar_PopupAnimation);
        }
        // Resolves a color resource id according to applyGlobalTheme; the tint below is applied
        // only when that id is positive.
        mToastColor = GlobalThemeUtils.resolveResourceId(themeContext, R.color.torviria_vseekbar_toast_color_rom14_0, applyGlobalTheme, "torviria_vseekbar_toast_color_rom14_0", "color", "vivo");
        // Text lookup, font weight and background tint run only the first time, while textView is
        // still null.
        if (textView == null) {
            textView = (TextView) toastView.findViewById(R.id.torviria_toast_textview);
            if (RomVersionUtils.getMergedRomVersion(themeContext) >= 14.0f) {
                FontWeightUtils.setTextWeight60(textView);
            }
            if (applyGlobalTheme && mToastColor > 0 && textView != null && textView.getBackground() != null) {
                // SRC_ATOP tints only the opaque pixels of the background, keeping its shape.
                textView.getBackground().setColorFilter(new PorterDuffColorFilter(ResUtils.getColorRes(themeContext, mToastColor), PorterDuff.Mode.SRC_ATOP));
            }
        }
        // Refreshes the toast's corner radius after any change of host.
        updateToastRadius();
    }
    /**
     * Handles the thumb position for a touch event
     */
    private void handleTouchMove(MotionEvent event, boolean fromTap, boolean immediate) {
        // Rounding the coordinates keeps progress from jittering on sub-pixel finger motion.
        float touchX = Math.round(event.getX());
        float touchY = Math.round(event.getY());
        //Convert touch x coordinate to progress value
        float touchProgress = xToProgress(touchX);
        // Tap: animates from the current thumb position to the tick nearest the touch, or to the
        // raw touch progress when sticking is off.
        if (fromTap && mTapSnap) {
            float thumbPos = getProgress();
            // In immediate mode the previous target has already been reported, so a new tap during
            // that animation starts from mAnimatedTarget rather than from the midway progress.
            if (mImmediateProgress && mAnimatedTarget != -1f && mThumbAnimator != null && mThumbAnimator.isRunning()) {
                thumbPos = mAnimatedTarget;
            }
            float targetProgress = snapProgress(Math.round(touchProgress));
            animateThumbTo(thumbPos, !mEnableStick ? Math.round(touchProgress) : targetProgress);
        } else if (deferEnableChange) {
            float snapProgress = snapProgress(Math.round(touchProgress));
            setProgressAnimated(Math.round(touchProgress), true, false, false, false);
        } else {
            // Release path: ACTION_UP clears deferEnableChange before calling this, so the thumb
            // animates from the current progress to its nearest tick. For example, progress 47
            // with a tick at 50 animates 47 to 50.
            int tickProgress = getProgress();
            float snapProgress = snapProgress(Math.round(tickProgress));
            animateThumbTo(tickProgress, !mEnableStick ? Math.round(touchProgress) : snapProgress);
        }
    }
    //Converts the touch coordinate x to progress (supports RTL layout)
    private float xToProgress(float touchX) {
        // Touches in the side padding clamp to the range ends; inside the track, mStartOffset and
        // mOffset are added.
        int trackWidth = getWidth();
        int effectiveWidth = trackWidth - getPaddingLeft() - getPaddingRight();
        float ratio;
        float offset = 0.0f;
        // Mirrored for RTL. For example, width 340 with 20 px padding gives an effective width of
        // 300, and touchX 80 gives (300 - 80 + 20) / 300 = 0.8, so progress 80 in a range of 0 to
        // 100.
        if (isLayoutRtl() && rtlMagicAnim) {
            if (touchX > trackWidth - getPaddingLeft()) {
                ratio = 0.0f;
            } else if (touchX < getPaddingLeft()) {
                ratio = 1.0f;
            } else {
                ratio = (effectiveWidth - touchX + getPaddingLeft()) / effectiveWidth + mStartOffset;
                offset = mOffset;
            }
        } else {
            if (touchX < getPaddingLeft()) {
                ratio = 0.0f;
            } else if (touchX > trackWidth - getPaddingRight()) {
                ratio = 1.0f;
            } else {
                // LTR with the same sizes: touchX 170 gives (170 - 20) / 300 = 0.5, so progress
                // 50.
                ratio = (touchX - getPaddingLeft()) / effectiveWidth + mStartOffset;
                offset = mOffset;
            }
        }
        float targetProgress = offset + (ratio * (getMax() - getMinCompat()) + getMinCompat());
        return targetProgress;
    }

    private void updateToast(int targetProgress, int progress) {
        // Nothing is shown unless the toast is enabled and tick descriptions exist.
        if (!toastEnabled) {
            return;
        }
        if (tickContentDes == null || tickContentDes.isEmpty()) {
            return;
        }
        // A negative progress, such as from updateToast(-1, -1), means the current progress.
        if (progress < 0) {
            progress = getProgress();
        }
        int measuredWidth = getWidth();
        int contentWidth = measuredWidth - getPaddingLeft() - getPaddingRight();
        int maxProgress = getMax();
        int minProgress = getMinCompat();
        // Pixel position of the progress along the inner track. For example, range 0 to 100,
        // progress 25 and content width 300 give 75.
        float progressRatio = (float) (progress - minProgress) / (maxProgress - minProgress);
        int progressWidth = (int) (progressRatio * contentWidth);
        // The first call shows the popup; later calls only move it and rearm the dismiss timer.
        if (!isToastShowing()) {
            showPopupAt(progressWidth, progress, targetProgress);
        } else {
            updatePopupPosition(progressWidth, progress, targetProgress);
        }
    }

    /**
     * Sets the Toast text for the tick of the given progress
     *
     * @param targetProgress targetProgress
     */
    private void setToastContent(int targetProgress) {
        // hasToastContent becomes true whenever textView exists, even when the index has no
        // description and the old text stays.
        hasToastContent = false;
        if (textView != null) {
            // progressToTick maps progress to a tick index, which selects the description shown.
            int currentIndex = progressToTick(targetProgress);
            if (tickContentDes != null && tickContentDes.size() > currentIndex) {
                String text = tickContentDes.get(currentIndex);
                textView.setText(text);
            }
            hasToastContent = true;
        }
    }

    @Override
    protected void initDrawables() {
        TorviRiaLog.logDebug("VAbsSeekbarNewStyle_6.0.2.2", "init");
        compatible = false;
        needRadius = true;
        // The accessibility manager must be set before any thumb animation, since its update
        // listener reads it.
        mAccessibilityManager = (AccessibilityManager) themeContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // With the global theme, the thumb is a state list of normal, pressed and selected
        // drawables looked up by name.
        if (applyGlobalTheme) {
            int normalThumbId = GlobalThemeUtils.getResourceId(themeContext, "minelin_seek_thumb_normal_light", "drawable", "vivo");
            int pressedThumbId = GlobalThemeUtils.getResourceId(themeContext, "minelin_seek_thumb_pressed_light", "drawable", "vivo");
            int focusedThumbId = GlobalThemeUtils.getResourceId(themeContext, "minelin_seek_thumb_selected_light", "drawable", "vivo");
            StateListDrawable themeDrawableStateList = PlayResult.createThumbStateList(
                    ResUtils.getDrawableRes(themeContext, normalThumbId),
                    ResUtils.getDrawableRes(themeContext, pressedThumbId),
                    ResUtils.getDrawableRes(themeContext, focusedThumbId));
            if ((stateThumbDrawable = themeDrawableStateList) != null) {
                setThumbInternal(stateThumbDrawable);
            }
        }
        //Default thumb
        if (!applyGlobalTheme || stateThumbDrawable == null) {
            int outerColor = ResUtils.getColorRes(themeContext, R.color.torviria_seekbar_track_gradient_endColor_rom13_5);
            thumbDrawableCache = PlayResult.getLightThumbDrawable(themeContext, outerColor, Color.WHITE);
            setThumbInternal(thumbDrawableCache);
        }
        //Default tick
        Drawable themeTickDrawable = PlayResult.createGradientShape(
                getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width),
                getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width),
                ResUtils.getColorRes(themeContext, R.color.torviria_seekbar_color_seekbar_tick_mark_rom13_5), false, 0
        );
        setTickMarkInternal(themeTickDrawable);
        setThumbOffset(ResUtils.getDimensionPixelOffsetRes(themeContext, R.dimen.minelin_seekbar_thumbOffset));
        final ViewConfiguration configuration = ViewConfiguration.get(themeContext);
        // Reads the scaled touch slop for this context.
        mTouchSlop = configuration.getScaledTouchSlop();
        trackMaxHeight = getResources().getDimensionPixelSize(R.dimen.seekbar_thumb_exclusion_max_size);
        // The themed progress layer is built from three named drawables at minHeight.
        if (applyGlobalTheme) {
            int progressBgId = GlobalThemeUtils.getResourceId(themeContext, "minelin_progress_horizontal_background_bg_light", "drawable", "vivo");
            int progressFgId = GlobalThemeUtils.getResourceId(themeContext, "minelin_progress_horizontal_progress_bg_light", "drawable", "vivo");
            int secondaryProgressId = GlobalThemeUtils.getResourceId(themeContext, "minelin_progress_horizontal_secondery_bg_light", "drawable", "vivo");
            LayerDrawable themeProgressDrawable = PlayResult.createGearLayerFromDrawables(
                    themeContext,
                    ResUtils.getDrawableRes(themeContext, progressBgId),
                    ResUtils.getDrawableRes(themeContext, progressFgId),
                    ResUtils.getDrawableRes(themeContext, secondaryProgressId),
                    minHeight,
                    true);
            themedProgressDrawable = themeProgressDrawable;
            if (themeProgressDrawable != null) {
                setProgressDrawableInternal(themeProgressDrawable);
            }
        }
        // Fallback track; with mEnableHighlightProgress off, the progress and secondary colors are
        // 0.
        if (!applyGlobalTheme || themedProgressDrawable == null) {
            Drawable progressDrawableTmp = PlayResult.createGearLayerDrawable(
                    themeContext,
                    ResUtils.getColorRes(themeContext, R.color.torviria_seekbar_color_seekbar_background_rom13_5),
                    mEnableHighlightProgress ? ResUtils.getColorRes(themeContext, R.color.torviria_seekbar_track_gradient_startColor_rom13_5) : 0,
                    mEnableHighlightProgress ? ResUtils.getColorRes(themeContext, R.color.torviria_seekbar_progress_horizontal_second_color_rom13_5) : 0);
            progressDrawable = progressDrawableTmp;
            setProgressDrawableInternal(progressDrawableTmp);
        }
        // onAnchorChanged and setupTheme run after the drawables exist: setupTheme reads the
        // thumb's intrinsic height and loads the interpolators and durations that the animators
        // use later.
        onAnchorChanged();
        setupTheme();
    }

    @Override
    protected void updateThumbLayout(int totalTrackWidth, int layerHeight) {
        super.updateThumbLayout(totalTrackWidth, layerHeight);
        // Centers both the track and the thumb vertically. For example, available height 40,
        // progressHeight 4 and thumbSize 20 give a track top of 18 and a thumb top of 10.
        int availableHeight = layerHeight - getPaddingTop() - getPaddingBottom();
        Drawable progressBar = getCurrentDrawableCompat();
        Drawable thumb = this.thumb;
        int intrinsicHeight = progressHeight;
        // The thumb slot is never shorter than the track.
        int intrinsicHeightScaled = Math.max(thumbSize, intrinsicHeight);
        int barHeightTop = (availableHeight - intrinsicHeight) / 2;
        int thumbHeightTop = (availableHeight - intrinsicHeightScaled) / 2;
        if (progressBar != null) {
            // The bar widens by the stretch width and shifts left by stretchLeft, so a stretch
            // draws the track past its normal bounds.
            int drawableTotalRange = totalTrackWidth - getPaddingEnd() - getPaddingStart() + getStretchWidth();
            int translateBar = -stretchLeft;
            progressBar.setBounds(translateBar, barHeightTop, translateBar + drawableTotalRange, barHeightTop + intrinsicHeight);
        }
        if (thumb != null) {
            layoutStretchThumb(totalTrackWidth, thumb, getScale(), thumbHeightTop);
        }
    }

    /**
     * Animate the thumb to the target progress.
     *
     * @param start  Current progress value
     * @param target Target progress value
     */
    private void animateThumbTo(float start, float target) {
        // Equal values skip both the animation and the popup update.
        if (start == target) {
            //No animation needed.
            return;
        }
        ensureThumbAnimator();
        startThumbAnimation(start, target);
        // The popup shows the target's label at once while it is placed at the start position.
        updateToast(Math.round(target), Math.round(start));
    }

    private void startThumbAnimation(float start, float target) {
        // mAnimatedTarget is set before the null check, so listeners and handleTouchMove see the
        // new target.
        mAnimatedTarget = target;
        if (mThumbAnimator == null) {
            return;
        }
        if (mThumbAnimator.isRunning()) {
            // Cancelling runs the cancel handler, which calls onAdjustEnd before the animation
            // restarts.
            mThumbAnimator.cancel();
        }
        mThumbAnimator.setFloatValues(start, target);
        mThumbAnimator.start();
    }
    /**
     * Update toast
     *
     * @param offset
     * @param progress
     */
    private void updatePopupPosition(int offset, int progress, int targetProgress) {
        // The label choice follows the same rule as showPopupAt.
        setToastContent(targetProgress >= 0 ? targetProgress: progress);
        int[] toastOffsetArray = new int[2];
        computeToastOffset(toastOffsetArray, offset);
        if (hasToastContent) {
            // Moves the popup only while it is showing; showing it is left to showPopupAt.
            if (isToastShowing()) {
                if (hasToastContainer()) {
                    placeToast(computeToastPosition(toastOffsetArray));
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (popupWindow == null) {
                                return;
                            }
                            // Passing -1 for width and height keeps the PopupWindow's current size
                            // and changes only its offset.
                            popupWindow.update(VAbsSeekbarNewStyle.this, toastOffsetArray[0], toastOffsetArray[1], -1, -1);
                        }
                    });
                }
                //Reset the delay after updating the position to ensure the popup does not disappear immediately during continuous moves.
                mHandler.removeCallbacks(mDismissTask);
                mHandler.postDelayed(mDismissTask, mDismissDelay);
            }
        } else {
            // Without a text view there is no content, so the popup is hidden.
            hidePopup();
        }
    }

    @Override
    protected void animateThumbIfNeeded() {
        // The base press animation is skipped only when touch animation is off and the view is not
        // in the minelin style.
        if (!mAnimateOnTouch && !minelinStyle) {
            return;
        }
        super.animateThumbIfNeeded();
    }

    public void dismissPopup() {
        // Cancels the pending auto-dismiss first so it cannot run against a popup that is already
        // hidden.
        if (mHandler != null && mDismissTask != null) {
            mHandler.removeCallbacks(mDismissTask);
        }
        if (hasToastContainer()) {
            dismissPopupAnimated();
        } else if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending dismissal so the runnable does not touch the toast after detach.
        mHandler.removeCallbacks(mDismissTask);
        // With a root view host, the toast is hidden at once instead of animated, and
        // mPopupAnimating is cleared so a later dismissal is not blocked.
        if (rootView != null) {
            mPopupAnimating = false;
            toastView.setTranslationX(toastView.getTranslationX());
            toastView.setTranslationY(toastView.getTranslationY());
            toastView.setVisibility(INVISIBLE);
        } else if (hasToastContainer()) {
            dismissPopupAnimated();
        } else if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The step is mKeyStep ticks of progress. For example, a tick step of 10 makes DPAD_LEFT
        // -10, and in RTL the sign flips back to +10.
        if (isEnabled()) {
            // mKeyStep ticks of progress, as the accessibility scroll steps.
            int increment = mKeyStep * getTickStep();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_MINUS:
                    increment = -increment;
                    // fall through
                case KeyEvent.KEYCODE_PLUS:
                case KeyEvent.KEYCODE_EQUALS:
                    // fall through
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Mirror the direction in RTL layouts
                    if (isLayoutRtl()) {
                        increment = -increment;
                    }
                    // The result goes through snapProgress and is applied with sticking and
                    // notification. applyProgress returns true on every path, so a handled key
                    // calls onKeyChange and consumes the event.
                    boolean handled = setProgressAnimated(snapProgress(getProgress() + increment), true, true, true, false);
                    if (handled) {
                        onKeyChange();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Sets the progress, sticking to nearby ticks when enabled.
     *
     * @return always true
     */
    public boolean applyProgress(int targetProgress, boolean fromUser, boolean fromTouch, boolean applyStick, boolean forceRefresh, boolean log) {
        //When stretching, lock the thumb position
        if (isStretchAllowed() && stretching && deferEnableChange) {
            // While stretching during a drag, progress is frozen and mTargetProgress keeps its
            // previous value.
            return true;
        }
        // The raw value is stored first and serves as the target whenever no tick logic changes
        // it.
        mTargetProgress = targetProgress;
        int startProgress = targetProgress;
        // Snap threshold in progress units, from minTickGap pixels. For example, range 100,
        // minTickGap 15 and track 300 px give 5; integer division rounds down.
        int touchPixelX = getWidth() - getPaddingEnd() - getPaddingStart();
        if (touchPixelX > 0) {
            mSnapThreshold = (getMax() - getMinCompat()) * minTickGap / touchPixelX;
        } else {
            // With no laid-out width yet, the threshold falls back to 1% of the range.
            mSnapThreshold = (getMax() - getMinCompat()) / 100;
        }
        // Outside a drag this is startProgress itself; during a drag it is limited to the drag
        // direction.
        int dynamicProgress = computeTargetProgress(touchPixelX, startProgress);
        boolean shouldSnap = false;
        //Look for a tick close to the progress
        for (int i = 0, tickPositionsLength = tickPositions.length; i < tickPositionsLength; i++) {
            int tickPosition = tickPositions[i];
            if ((Math.abs(dynamicProgress - tickPosition)) < mSnapThreshold) {
                if (mReverseDirection) {
                    if (dynamicProgress >= tickPosition) {
                        shouldSnap = true;
                    }
                } else {
                    if (dynamicProgress <= tickPosition) {
                        shouldSnap = true;
                    }
                }
                if (shouldSnap && mEnableStick) {
                    //When sliding faster than the threshold, the thumb does not stick
                    if (getXVelocity() > mVelocityThreshold ) {
                        shouldSnap = false;
                        break;
                    }
                    // With sIgnoreVelocity or while stretching, a match keeps the raw value
                    // instead of the tick.
                    if (sIgnoreVelocity || stretching) {
                        mTargetProgress = startProgress;
                    } else {
                        mTargetProgress = tickPosition;
                    }
                    break;
                }
            }
        }
        //Without a tick to stick to, follow the touch progress
        if (!shouldSnap && deferEnableChange) {
            mTargetProgress = dynamicProgress;
        } else if (mEnableStick && shouldSnap && deferEnableChange) {
            if (dynamicProgress != mTargetProgress) {
                if (!stretching && (stretchRestoreAnimator == null || !stretchRestoreAnimator.isRunning())) {
                    if (getXVelocity() <= mVelocityThreshold) {
                        animateToProgress(dynamicProgress);
                    }
                }
            }
        }
        // Sticking moves the final value to snapProgress's tick; otherwise the base setter takes
        // it as it is.
        if (applyStick && mEnableStick && !stretching) {
            setStickyProgress(mTargetProgress, fromTouch);
        } else {
            super.setProgress(mTargetProgress, fromTouch);
        }

        // Feedback is skipped while the restore animation runs; its end handler supplies it.
        if ((stretchRestoreAnimator == null || !stretchRestoreAnimator.isRunning())) {
            //Give feedback when reaching a tick
            if (mEnableStick && !stretching && fromUser) {
                updateTickFeedback(mTargetProgress);
            }
        }
        // Thumb bounds are refreshed on every call, because the base setter does not move the
        // stretch thumb.
        layoutStretchThumb(getWidth(), getThumb(), getScale(), Integer.MIN_VALUE);

        // Only callers that pass log notify listeners, for example setProgressAnimated.
        if (log) {
            notifyProgressChanged(mTargetProgress, fromUser);
        }
        return true;
    }
    /**
     * Provides feedback when reaching a tick and updates the last tick.
     *
     * @param progress The current progress.
     */
    private void updateTickFeedback(int progress) {
        if (mLastTickProgress == progress) {
            return;
        }
        mLastTickProgress = progress;
        // Moving more than mSnapThreshold away from the last position that gave feedback re-arms
        // it, so returning to the same tick vibrates again.
        if (Math.abs(progress - cachedTickPos) > mSnapThreshold && cachedTickPos != -1) {
            tickCacheValid = true;
        }
        int tickNearest = progressToTick(Math.round(progress));
        int touchPixelX = getWidth() - getPaddingEnd() - getPaddingStart();
        // Feedback window in progress units. If TOAST_GAP_DP is 15 px on a 300 px track with range
        // 100, the window is 5.
        mSnapWindow = touchPixelX > 0 ? (getMax() - getMinCompat()) * TOAST_GAP_DP / touchPixelX : 0;
        if (tickNearest != -1) {
            int tickProgress = tickPositions[tickNearest];
            if (Math.abs(progress - tickProgress) < mSnapWindow) {
                // Vibrates once per new tick, or once more for the same tick after re-arming, and
                // records where it happened.
                if (lastTick != tickNearest || tickCacheValid) {
                    performHapticFeedback();
                    lastTick = tickNearest;
                    tickCacheValid = false;
                    cachedTickPos = progress;
                }
            }
        }
    }

    public void setForceShowTickMark(boolean bForceShow) {
        // Invalidates only when the value actually changes.
        if (mForceShowTickMark == bForceShow) {
            return;
        }
        mForceShowTickMark = bForceShow;
        invalidate();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable progressDrawable = getCurrentDrawableCompat();
        // Horizontal padding is forced: zero without the thumb-centered layout, otherwise
        // seekbarPaddingLeft on both sides, so the padding is symmetric.
        if (!progressInThumbCenter) {
            setPadding(0, getPaddingTop(), 0, getPaddingBottom());
        } else {
            setPadding(seekbarPaddingLeft, getPaddingTop(), seekbarPaddingLeft, getPaddingBottom());
        }
        int thumbHeight;
        if (thumb == null) {
            thumbHeight = 0;
        } else {
            // The height needed is the thumb plus 2 dp, but never less than defaultThumbSize.
            thumbHeight = thumb.getIntrinsicHeight() + ResUtils.intToPx(2);
        }
        if (thumbHeight < defaultThumbSize) {
            thumbHeight = defaultThumbSize;
        }
        int dw = 0;
        int dh = 0;
        if (progressDrawable != null) {
            dw = Math.max(getMinWidthCompat(), Math.min(getMaxWidthCompat(), progressDrawable.getIntrinsicWidth()));
            // Width is clamped between the min and max width; height is the larger of the thumb
            // height and the clamped drawable height.
            dh = Math.max(thumbHeight, Math.max(getMinHeightCompat(), Math.min(getMaxHeightCompat(), progressDrawable.getIntrinsicHeight())));
        }
        dw += getPaddingLeft() + getPaddingRight();
        dh += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(View.resolveSizeAndState(dw, widthMeasureSpec, 0), View.resolveSizeAndState(dh, heightMeasureSpec, 0));
        // Any measure pass marks tick positions dirty, so drawTicks recomputes them for the new
        // width.
        tickPositionsDirty = true;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a disabled or untouchable view lets the event pass to views behind
        // it.
        if (!isEnabled() || !touchable) {
            return false;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A DOWN outside the stretch range is declined, so the rest of that gesture goes
                // elsewhere.
                if (!isTouchInsideStretchRange(event)) {
                    return false;
                }
                lastEventTime = System.currentTimeMillis();
                // deferEnableChange marks a touch in progress: it routes handleTouchMove to the
                // drag branch and holds off the auto-dismiss.
                deferEnableChange = true;
                mFirstMove = true;
                firstStretchRestore = true;
                captureTouchBounds();
                /**
                 * Prevent parent views from intercepting touch events
                 */
                getParent().requestDisallowInterceptTouchEvent(true);
                //Obtain velocity information
                ensureVelocityTracker();
                int touchPixelX = getWidth() - getPaddingLeft() - getPaddingRight();
                pendingStretchX = event.getX();
                mDownY = event.getY();
                lastProgressX = event.getX();
                //Start the strengthen animation when touching near the thumb
                if (isLayoutRtl() && rtlMagicAnim) {
                    if (Math.abs(pendingStretchX - getPaddingRight() - touchPixelX + thumbPosition) <= thumbSize) {
                        startStrengthenAnimation();
                        updateToast(-1, -1);
                    }
                } else {
                    // A press counts as on the thumb when it is within thumbSize of it. For
                    // example, padding 20, thumbPosition 100 and thumbSize 24: x = 130 gives 10 ≤
                    // 24, so the press animation and popup start.
                    if (Math.abs(pendingStretchX - getPaddingLeft() - thumbPosition) <= thumbSize) {
                        startStrengthenAnimation();
                        updateToast(-1, -1);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                mVelocityTracker.addMovement(event);
                // Units of 1000 give pixels per second, the same scale as mVelocityThreshold.
                mVelocityTracker.computeCurrentVelocity(1000);
                if (mDragging) {
                    if (mPrevTouchX != -10000.0f) {
                        // Direction is updated only for moves over 1 px whose velocity agrees;
                        // smaller jitter keeps the previous direction.
                        if (Math.abs(event.getX() - mPrevTouchX) > 1) {
                            if (isLayoutRtl() && rtlMagicAnim) {
                                mReverseDirection = (event.getX() - mPrevTouchX > 0 && mVelocityTracker.getXVelocity() > 0);
                            } else {
                                mReverseDirection = (event.getX() - mPrevTouchX < 0 && mVelocityTracker.getXVelocity() < 0);
                            }
                        }
                        // The per-sample distance drives computeTargetProgress's step size.
                        mTouchDistance = Math.abs(event.getX() - mPrevTouchX);
                    }
                    mPrevTouchX = event.getX();
                    lastProgressX = event.getX();
                    handleTouchMove(event, false, true);
                    updateToast(-1, -1);
                    handleStretchTouch(event);
                } else {
                    float x = event.getX();
                    float y = event.getY();

                    // Before a drag, vertical travel beyond the slop, or a finger above the view,
                    // hands the gesture to the parent unless the thumb is already pressed;
                    // mScrollIntercepted makes UP or CANCEL return false.
                    if ((Math.abs(y - mDownY) > mTouchSlop || y < 0) && !inTouch) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        mScrollIntercepted = true;
                        return false;
                    }
                    if (!mScrollIntercepted && Math.abs(x - pendingStretchX) > mTouchSlop) {
                        // The first horizontal move beyond the slop only jumps progress to the
                        // finger without sticking and grows the thumb; the next such move starts
                        // the real drag.
                        if (mFirstMove) {
                            mFirstMove = false;
                            setProgressAnimated(Math.round(xToProgress(x)), false, false, false, false);
                            updateToast(-1, -1);
                            if (mAnimateOnTouch && minelinStyle) {
                                expandThumbHeight();
                            }
                        } else {
                            if (!inTouch) {
                                startStrengthenAnimation();
                            }
                            if (isLayoutRtl() && rtlMagicAnim) {
                                // This direction is measured from the down position, not from the
                                // previous sample.
                                mReverseDirection = (x > pendingStretchX && mVelocityTracker.getXVelocity() > 0);
                            } else {
                                mReverseDirection = (x < pendingStretchX && mVelocityTracker.getXVelocity() < 0);
                            }
                            mTouchDistance = Math.abs(event.getX() - pendingStretchX);
                            updateToast(-1, -1);
                            beginTouchDrag(event);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Resets the sentinels and clears deferEnableChange, which allows the delayed
                // popup dismissal again.
                mPrevTouchX = -10000.0f;
                lastProgressX = -10_000f;
                deferEnableChange = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mScrollIntercepted) {
                    mScrollIntercepted = false;
                    return false;
                }
                if (mDragging) {
                    mDragging = false;
                    // Clearing mDismissAfterAnimation stops a running animation from dismissing
                    // the popup; onAdjustEnd runs here only if no thumb animation will call it.
                    mDismissAfterAnimation = false;
                    if (mThumbAnimator == null || !mThumbAnimator.isRunning()) {
                        onAdjustEnd();
                    }
                    setPressed(false);
                }
                resetStretchState();
                updateToast(-1, -1);
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_UP:
                mPrevTouchX = -10000.0f;
                lastProgressX = -10_000f;
                deferEnableChange = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mScrollIntercepted) {
                    mScrollIntercepted = false;
                    return false;
                }
                if (mDragging) {
                    // With sticking on, one last handleTouchMove takes the release path and
                    // animates to the nearest tick.
                    if (mEnableStick) {
                        handleTouchMove(event, false, false);
                    }
                    mDragging = false;
                    int currentProgress = getProgress();
                    int closestTick = snapProgress(currentProgress);
                    // If a snap animation is pending, its end handler calls onAdjustEnd; otherwise
                    // it is called here.
                    if (!mEnableStick || currentProgress == closestTick) {
                        onAdjustEnd();
                    }
                    setPressed(false);
                } else {
                    //Handle a tap when there is no drag movement.
                    mDragging = true;
                    onAdjustStart();
                    boolean animateWanted = !inTouch;
                    handleTouchMove(event, animateWanted, false);
                    mDragging = false;
                    // If an animation started, its listener ends the adjustment instead.
                    if (mThumbAnimator == null || !mThumbAnimator.isRunning()) {
                        onAdjustEnd();
                    }
                }
                resetStretchState();
                // With deferEnableChange now false, this refresh rearms the dismiss timer for a
                // popup that is still showing.
                updateToast(-1, -1);
                releaseVelocityTracker();
                break;
        }
        return super.onTouchEvent(event);
    }
    /**
     * Posted with mDismissDelay. While a touch is in progress it does nothing and is not
     * rescheduled; the refresh on release arms it again.
     */
    private class DismissRunnable implements Runnable {
        @Override
        public void run() {
            if (VAbsSeekbarNewStyle.this.hasToastContainer()) {
                if(!deferEnableChange){
                    dismissPopupAnimated();
                }
            } else if (popupWindow != null && popupWindow.isShowing()) {
                if(!deferEnableChange){
                    popupWindow.dismiss();
                }
            }
        }
    }

    @Override
    void onAdjustStart() {
        // Also called directly by taps and drags; the flag and the listener callback always change
        // together.
        mDragging = true;
        if (baseSeekbarListener != null) {
            baseSeekbarListener.onStartTouch(this);
        }
    }

    @Override
    void onAdjustEnd() {
        // Clears mDragging too, so an animator that ends an adjustment also ends the drag state.
        mDragging = false;
        if (baseSeekbarListener != null) {
            baseSeekbarListener.onStopTouch(this);
        }
    }

    /**
     * @param progress 这个参数意义不大
     * @param fromUser fromUser
     */
    void notifyProgressChanged(final float progress, boolean fromUser) {
        // The progress argument is ignored; notifyTickChanged reports the tick change, forced when
        // forceSeekbarChangeCallback is set.
        notifyTickChanged(fromUser, forceSeekbarChangeCallback);
    }

    @Override
    public boolean canChangeProgress(int newProgress, boolean fromUser, boolean forceNotify) {
        // Always applies with sticking and returns true, because applyProgress returns true on
        // every path.
        return setProgressAnimated(newProgress, fromUser, forceNotify, true, false);
    }

    @Override
    public int getCurrentTickLevel() {
        // Returns the base class's currentTick field as it is.
        return currentTick;
    }

    public boolean setProgressAnimated(int newProgress, boolean fromUser, boolean forceNotify, boolean sticky, boolean useThumbToPos) {
        // Arguments map by position: forceNotify becomes fromTouch, sticky becomes applyStick and
        // useThumbToPos becomes forceRefresh, and logging is always on.
        return applyProgress(newProgress, fromUser, forceNotify, sticky, useThumbToPos, true);
    }

    @Override
    public void setToastTextColor(int textColor) {
        // -1 means no change to the text color.
        if (this.textView != null && textColor != -1) {
            this.textView.setTextColor(textColor);
        }
    }
    /**
     * Sets the toast color unless the system color is followed.
     *
     * @param toastColor color
     */
    @Override
    public void setToastColor(int toastColor) {
        // The custom color is always recorded, but it is applied only when the system toast color
        // is not followed or is not available (-1).
        toastColorCustom = true;
        this.toastColor = toastColor;
        boolean isFollowSystemIconColor = VThemeIconUtils.isFollowSystemIconColor();
        int systemSeekbarToastColor = VThemeIconUtils.getSystemSeekbarToastColor();
        if (!followSystemColor || !isFollowSystemIconColor || systemSeekbarToastColor == -1) {
            setToastColor2(toastColor, false);
        }
    }

    /**
     * Deprecated and ignores the listener; callbacks go through baseSeekbarListener.
     */
    @Deprecated
    public void setOnSeekBarChangeListener(OnSeekbarChangeListener listener) {
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Thumb and tick mark are recognized so their own invalidations redraw this view.
        return who == thumb || who == tickMark || super.verifyDrawable(who);
    }

    @Override
    protected boolean usesInnerStyle() {
        return true;
    }

    /**
     * Sets the velocity threshold above which the thumb does not stick to ticks.
     *
     * @param mVelocityThreshold The threshold value.
     */
    public void setVelocityThreshold(int mVelocityThreshold) {
        // Compared with the absolute X velocity in pixels per second on later moves.
        this.mVelocityThreshold = mVelocityThreshold;
    }

    @Override
    public void setProgressChangeImmediately(boolean immediately) {
        // When true, thumb animations notify listeners and end the adjustment at their start
        // rather than at their end.
        mImmediateProgress = immediately;
    }

    @Override
    protected void drawSeekbarBase(Canvas canvas) {
        // Draws the track and then the ticks; the thumb comes later from drawProgressBar.
        drawContent3(canvas);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hiding the view, or an ancestor, dismisses the popup.
        if (visibility == GONE || visibility == INVISIBLE) {
            dismissPopup();
        }
    }

    @Override
    protected void drawProgressBar(Canvas canvas) {
        // Only the thumb is drawn at this stage.
        drawThumb(canvas);
    }

    @Override
    public void setTickCount(int tickCount) {
        this.tickCount = tickCount;
        // Positions are recomputed right away instead of at the next draw, and accessibility is
        // set up again for the new count.
        tickPositionsDirty = true;
        computeTickPositions();
        setupAccessibility();
    }

    public void setupTheme() {
        TorviRiaLog.logDebugWithCaller("VAbsSeekbarNewStyle_6.0.2.2 setupMinelinTheme");
        // progressHeight starts at the unpressed minHeight, and the press animation grows it
        // toward maxHeight.
        maxHeight = themeContext.getResources().getDimensionPixelSize(R.dimen.minelin_seekbar_maxHeight);
        minHeight = themeContext.getResources().getDimensionPixelSize(R.dimen.minelin_seekbar_minHeight);
        progressHeight = minHeight;
        // ProgressBar.setMinHeight exists only from API 29.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setMinHeight(minHeight);
        }
        pressInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(), R.anim.torviria_seekbar_strengthen_interpolator_rom13_5);
        restoreInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(), R.anim.torviria_seekbar_shrink_interpolator_rom13_5);
        mTranslateInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(), R.anim.torviria_seekbar_translate_interpolar_rom14_0);
        // strengthen animation duration
        pressDuration = themeContext.getResources().getInteger(R.integer.minelin_seekbar_shrengthen_time);
        // shrink animation duration
        restoreDuration = themeContext.getResources().getInteger(R.integer.minelin_seekbar_shrink_time);
        // thumb translate animation duration
        mTranslateDuration = themeContext.getResources().getInteger(R.integer.torviria_seekbar_translate_time);
        // The thumb must be set already; initDrawables sets it before calling this method.
        thumbSize = thumb.getIntrinsicHeight();
        updateLayerType();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers only if allowed, and only at attach time.
        if (mAllowRefreshColorWhenAttach) {
            registerColorListener();
        }
    }

    @Override
    public void setAllowRefreshColorWhenAttach(boolean enable) {
        TorviRiaLog.logDebug("VAbsSeekbarNewStyle_6.0.2.2", " setAllowRefreshColorWhenAttach allow:" + enable);
        // The flag is read only in onAttachedToWindow, so set it before attaching.
        mAllowRefreshColorWhenAttach = enable;
    }

    @Override
    public void setFollowSystemTalkback(boolean follow) {
        mFollowSystemTalkback = follow;
    }

    @Override
    public void setEnableStick(boolean enable) {
        // Affects later taps, drags and releases; the current progress is not re-snapped.
        mEnableStick = enable;
    }

    /**
     * Set whether to enable highlight color for the progress bar.
     * By default, the highlight is enabled.
     * @param enableHighlight Whether to enable highlight color.
     */
    @Override
    public void setEnableHighlightProgress(boolean enableHighlight) {
        // Read only when initDrawables builds the default progress drawable, so a later call does
        // not rebuild it.
        mEnableHighlightProgress = enableHighlight;
    }
}
