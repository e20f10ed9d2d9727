/*
 * A deprecated seek bar, built on VBaseSeekbar, that draws tick marks at the progress values in
 * tickPositions and pulls a new value onto a tick when it lands just short of it in the direction
 * the finger is moving. onTouchEvent decides whether a gesture is a parent scroll, a drag or a
 * tap: a drag applies each finger position at once, while a tap away from the thumb animates
 * progress to the tapped point. Drags, taps, keys and accessibility steps all end in
 * setProgressSnapToTick, which applies the value, may call performHapticFeedback near ticks and
 * moves the thumb. Touching near the thumb grows it through an animated thumbSize, and releasing
 * animates it back. The dragging, thumbShrunk and touch-position fields carry state between the
 * touch, animation and layout methods.
 */
package com.torviria.widget.vgearseekbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.SeekBar;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ResUtils;

@Deprecated
public class VTickProgressBar extends VBaseSeekbar {
    private PathInterpolator progressInterpolator;
    private int orientation;
    private boolean useVivoThumb;
    private StateListDrawable thumbStateDrawable;
    private ValueAnimator shrinkAnimator;
    private int shrinkDuration;
    private int translateDuration;
    private int tickIntrinsicHeight;
    private int tickIntrinsicWidth;
    private int expandedWidth;
    private ValueAnimator expandAnimator;
    /**
     * Tick values in progress units; drawTicks steps from each entry to the next by their
     * difference, and an empty array draws no ticks and gives nothing to snap to or trigger haptic
     * feedback.
     */
    private int[] tickPositions = new int[0];
    private int pendingTickIndex;
    /**
     * Snap radius in progress units, recomputed on every setProgressSnapToTick call from the
     * current width and range.
     */
    private int tickTolerance;
    private String accessibilityLabel;
    private boolean dragging;
    private float downY;
    private int touchSlop;
    /**
     * Screen distance from ResUtils.intToPx(2); setProgressSnapToTick turns it into progress units
     * to get tickTolerance.
     */
    private static final int MIN_TICK_GAP = ResUtils.intToPx(2);
    private static final String TAG = "vseekbar_6.0.2.2_";
    private int keyStep = 1;
    /**
     * Finger x while dragging, and -10000 otherwise, which lies left of any track so
     * setProgressSnapToTick treats the call as outside it.
     */
    private float touchX2 = -10000;
    /**
     * The touchX2 value seen by the previous setProgressSnapToTick call, compared with the current
     * one to tell the direction of travel.
     */
    private float lastTouchX = -10000;
    private boolean scrolling = false;
    /**
     * Track fraction added to the finger's fraction while dragging; set on ACTION_DOWN so a drag
     * that starts on the thumb does not make it jump.
     */
    private float touchOffset3 = 0;
    private boolean pendingRedraw = false;
    /**
     * -1 until set; loadDimensions replaces any value of 0 or less with a dimension resource.
     */
    private int maxHeightValue = -1;
    private int minHeightValue = -1;
    private ValueAnimator progressAnimator;
    /**
     * Progress units added to touch targets that fall inside the track.
     */
    float touchOffsetBase;
    /**
     * State of the last haptic feedback: the value, direction and tick index at that moment, with
     * -1 meaning none yet.
     */
    private int lastSnappedPosition = -1;
    private int lastDirection = -1;
    private int lastTickIndex = -1;
    private boolean directionChangePending = false;
    /**
     * Set while the thumb is touched and grown, cleared by animateThumbIfNeeded; while set,
     * vertical moves do not hand the gesture to the parent and a tap applies progress without
     * animation.
     */
    private boolean thumbShrunk = false;
    private boolean accessibilityFocused = false;
    private StringBuilder contentDescriptionBuilder = new StringBuilder();

    public VTickProgressBar(Context context) {
        this(context, null);
    }

    public VTickProgressBar(Context context, AttributeSet paramAttributeSet) {
        this(context, paramAttributeSet, R.style.Widget_TorviRia_SeekBar_Level_os2_5);
    }

    public VTickProgressBar(Context context, AttributeSet paramAttributeSet, int paramInt) {
        this(context, paramAttributeSet, paramInt, R.style.Widget_TorviRia_SeekBar_Level_os2_5);
    }

    public VTickProgressBar(Context context, AttributeSet paramAttributeSet, int paramInt1, int paramInt2) {
        super(context, paramAttributeSet, paramInt1, paramInt2);
    }

    /**
     * Keeps a scrolling parent from taking over the gesture once a drag starts; a detached view
     * has no parent, so the call is skipped.
     */
    private void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }


    /**
     * 绘制刻度
     *
     * @param paramCanvas
     */
    private void drawTicks(Canvas paramCanvas) {
        // Ticks are drawn only once a tick drawable is set; the pendingRedraw step first moves
        // progress onto the tick at pendingTickIndex, then clears the flag so this happens once.
        if (this.tickMark != null) {
            if (this.pendingRedraw) {
                int pendingProgress = this.tickPositions[this.pendingTickIndex];
                canChangeProgress(pendingProgress, true, false);
                this.pendingRedraw = false;
            }
            ReflectUtils2.setNightMode(paramCanvas, 0);
            int tickCount = this.tickPositions.length;
            if (tickCount > 0) {
                int tickWidth = this.tickMark.getIntrinsicWidth();
                int tickHeight = this.tickMark.getIntrinsicHeight();
                int halfWidth;
                // Intrinsic sizes are negative when the drawable has none; a half-size of 1 is
                // used then, so the bounds still span 2 pixels.
                if (tickWidth >= 0) {
                    halfWidth = tickWidth / 2;
                } else {
                    halfWidth = 1;
                }
                int halfHeight;
                if (tickHeight >= 0) {
                    halfHeight = tickHeight / 2;
                } else {
                    halfHeight = 1;
                }
                // Bounds are centred on the origin, so each draw lands centred on wherever the
                // canvas has been translated to.
                this.tickMark.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);

                final int paddingWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                // Pixels per progress unit: a 200 px track with range 0..10 gives 20 px per unit.
                float eachWidth = (float) paddingWidth / (this.getMax() - this.getMinCompat());
                // The saved state is restored after the loop so these translations do not carry
                // over into drawTrack and drawThumb.
                int save = paramCanvas.save();
                // Mirrored layout starts half a tick in from the right end of the track and walks
                // leftwards, beginning at the first tick's offset from the minimum.
                if (this.isLayoutRtl() && this.rtlMagicAnim) {
                    paramCanvas.translate(paddingWidth + this.getPaddingLeft() - halfWidth, (float) this.getHeight() / 2.0F);
                    paramCanvas.translate(-eachWidth * (tickPositions[0] - getMinCompat()), 0.0F);
                    for (int i = 0; i < tickCount; ++i) {
                        // A last tick sitting exactly at the maximum is moved back one tick width,
                        // so its outer edge meets the track end the same way the first tick's edge
                        // meets the start.
                        if (i == tickCount - 1) {
                            if (this.tickPositions[i] != this.getMax()) {
                                tickMark.draw(paramCanvas);
                                continue;
                            }
                            paramCanvas.translate(tickWidth, 0.0F);
                            tickMark.draw(paramCanvas);
                            continue;
                        }
                        tickMark.draw(paramCanvas);
                        paramCanvas.translate(-(eachWidth * (tickPositions[i + 1] - tickPositions[i])), 0.0F);
                    }
                } else {
                    // Example: paddingLeft 0, track 100 px, range 0..10, tick width 4 and ticks
                    // {0, 5, 10}: centres land at 2, 52 and 102, and the last is moved back to 98
                    // so it ends at 100.
                    paramCanvas.translate(this.getPaddingLeft() + halfWidth, (float) this.getHeight() / 2.0F);
                    paramCanvas.translate(eachWidth * (tickPositions[0] - getMinCompat()), 0.0F);
                    for (int i = 0; i < tickCount; ++i) {
                        if (i == tickCount - 1) {
                            if (this.tickPositions[i] != this.getMax()) {
                                tickMark.draw(paramCanvas);
                                continue;
                            }
                            paramCanvas.translate(-tickWidth, 0.0F);
                            tickMark.draw(paramCanvas);
                            continue;
                        }
                        tickMark.draw(paramCanvas);
                        paramCanvas.translate(eachWidth * (tickPositions[i + 1] - tickPositions[i]), 0.0F);
                    }
                }
                paramCanvas.restoreToCount(save);
            }
        }
    }

    /**
     * 设置进度并更新拖动点位置
     * @param progress
     * @param fromUser
     * @return
     */
    private boolean setProgressAndLayout(int progress, boolean fromUser) {
        // Called on every frame of the tap animation; passing Integer.MIN_VALUE to layoutThumb
        // keeps the thumb's current vertical bounds and only moves it sideways.
        applyProgress(progress, fromUser);
        layoutThumb(getWidth(), getThumb(), getScale(), Integer.MIN_VALUE);
        return true;
    }

    /**
     * Places the thumb horizontally from progressScale as a thumbSize-wide box; vertically it
     * keeps its current bounds when parentTop is the Integer.MIN_VALUE sentinel, and is otherwise
     * centred on a row that starts at parentTop.
     */
    private void layoutThumb(int availableWidth, Drawable paramDrawable, float progressScale, int parentTop) {
        int thumbW = this.thumbSize;
        int selectedThumbW = availableWidth - this.getPaddingLeft() - this.getPaddingRight();
        // Rounded to the nearest pixel: scale 0.5 on a 200 px track gives 100, and scale 0.333
        // gives 66.6 + 0.5, which truncates to 67.
        this.thumbPosition = (int) (progressScale * selectedThumbW + 0.5f);
        int top;
        int bottom;
        if (parentTop == Integer.MIN_VALUE) {
            Rect bounds = paramDrawable.getBounds();
            top = bounds.top;
            bottom = bounds.bottom;
        } else {
            // Centres the possibly grown thumb on a row as tall as its intrinsic height: intrinsic
            // height 40 and thumbSize 44 give an offset of -2, so it extends 2 px above and below
            // that row.
            int topTemp = (paramDrawable.getIntrinsicHeight() - thumbSize) / 2;
            top = topTemp + parentTop;
            bottom = top + thumbW;
        }
        int setThumbLeft;
        // In mirrored layout the position is measured from the right end of the track.
        if (this.isLayoutRtl() && this.rtlMagicAnim) {
            setThumbLeft = selectedThumbW - this.thumbPosition;
        } else {
            setThumbLeft = this.thumbPosition;
        }
        int setThumbRight = thumbW + setThumbLeft;
        // The ripple hotspot is set in view coordinates, shifting the thumb rectangle by the
        // padding less thumbOffset, so the touch feedback follows the thumb.
        Drawable background = this.getBackground();
        if (background != null) {
            int offsetLeft = this.getPaddingLeft() - this.thumbOffset;
            int offsetTop = this.getPaddingTop();
            background.setHotspotBounds(offsetLeft + setThumbLeft, top + offsetTop, offsetLeft + setThumbRight, bottom + offsetTop);
        }
        paramDrawable.setBounds(setThumbLeft, top, setThumbRight, bottom);
        this.updateGestureExclusion();
    }

    /**
     * Enters drag mode: marks the view pressed, redraws the thumb area, sets the drag flag,
     * applies the current finger position without animation and blocks parent interception for the
     * rest of the gesture.
     */
    private void startDrag(MotionEvent event) {
        this.setPressed(true);
        if (this.thumb != null) {
            this.invalidate(this.thumb.getBounds());
        }
        this.dragging = true;
        this.beginDrag();
        this.updateProgressFromTouch(event, false);
        this.disallowParentIntercept();
    }

    /**
     * thumbShrunk is set even when a state-list thumb skips the animation, so the move and up
     * handling still see the thumb as held.
     */
    private void startShrinkAnimation() {
        this.thumbShrunk = true;
        if (!this.useStateThumb) {
            this.shrinkDuration = this.themeContext.getResources().getInteger(R.integer.minelin_seekbar_shrink_time);
            this.shrinkAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            final PathInterpolator shrinkInterpolator = new PathInterpolator(0.25f, 0.45f, 0.30f, 1.0f);
            this.shrinkAnimator.setInterpolator(shrinkInterpolator);
            this.shrinkAnimator.setDuration(this.shrinkDuration);
            // Growth in pixels that the thumb reaches when the animated fraction hits 1.
            final int finalShrinkValue = PlayResult.dpToPx(this.themeContext, 4);
            this.shrinkAnimator.start();
            this.shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                    final float fraction = (float) valueAnimator.getAnimatedValue();
                    if (VTickProgressBar.this.thumb != null) {
                        // Base sizes are read again each frame from the thumb's intrinsic size, so
                        // growth is always measured from that size: intrinsic height 48, growth 12
                        // and fraction 0.5 give a thumbSize of 54.
                        tickIntrinsicWidth = thumb.getIntrinsicWidth();
                        tickIntrinsicHeight = thumb.getIntrinsicHeight();
                        expandedWidth = tickIntrinsicWidth + (int) (finalShrinkValue * fraction);
                        thumbSize = tickIntrinsicHeight + (int) (finalShrinkValue * fraction);
                    }
                    // Lays out the track and thumb again so the new thumbSize stays centred on the
                    // track in each frame.
                    updateThumbLayout(getWidth(), getHeight());
                }
            });
        }
    }

    /**
     * 根据拖动事件更新进度
     *
     * @param event
     * @param fromUser
     */
    private void updateProgressFromTouch(MotionEvent event, boolean fromUser) {
        // The finger position is rounded to whole pixels before it is mapped onto the track.
        final int mousePosX = Math.round(event.getX());
        final int mousePosY = Math.round(event.getY());
        // Holds the full view width; both padded ends of the track are measured against it.
        final int paramYPos = this.getWidth();
        final int paddingWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        float progressPct = 0.0f;
        float touchOffset = 0.0f;
        // In mirrored layout, touches right of width minus paddingLeft map to 0 and touches left
        // of paddingLeft map to 1; inside that range the fraction is measured from the right.
        if (this.isLayoutRtl() && this.rtlMagicAnim) {// 宽度减掉padding值
            if (mousePosX > paramYPos - this.getPaddingLeft()) {
                progressPct = 0.0f;
                touchOffset = 0.0f;
            } else if (mousePosX < this.getPaddingLeft()) {// 小于空白值
                progressPct = 1.0f;
                touchOffset = 0.0f;
            } else {
                progressPct = (paddingWidth - mousePosX + this.getPaddingLeft()) / (float) paddingWidth;
                // Only touches inside the track get the drag offsets; a touch past either end pins
                // the fraction to exactly 0 or 1.
                touchOffset = this.touchOffsetBase;
                progressPct += this.touchOffset3;
            }
        } else if (mousePosX < this.getPaddingLeft()) {
            progressPct = 0.0f;
            touchOffset = 0.0f;
        } else if (mousePosX > paramYPos - this.getPaddingRight()) {
            progressPct = 1.0f;
            touchOffset = 0.0f;
        } else {
            // Example: width 220, paddings of 10 and a touch at 110 give (110 - 10) / 200 = 0.5,
            // and touchOffset3 from ACTION_DOWN is added so the thumb keeps its distance from the
            // finger.
            progressPct = (mousePosX - this.getPaddingLeft()) / (float) paddingWidth;
            touchOffset = this.touchOffsetBase;
            progressPct += this.touchOffset3;
        }
        // Converts the fraction to progress: 0.5 over range 0..100 gives 50, and touchOffsetBase
        // is then added in progress units.
        float targetProgress = progressPct * (this.getMax() - this.getMinCompat()) + this.getMinCompat();
        targetProgress += touchOffset;
        final float finalTargetProgress = targetProgress;
        this.setBackgroundHotspot(mousePosX, mousePosY);
        // A tap away from the thumb animates from the current progress to the target instead of
        // jumping there.
        if (fromUser) {
            if (this.progressAnimator != null) {
                // Cancelling a running tap animation fires its onAnimationCancel, which lands on
                // that animation's own target before the new animation starts.
                this.progressAnimator.cancel();
            }
            this.progressAnimator = ValueAnimator.ofFloat(this.getProgress(), finalTargetProgress);
            this.progressAnimator.setInterpolator(this.progressInterpolator);
            this.progressAnimator.setDuration(this.translateDuration);
            this.progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                    float animatedProgress = (float) valueAnimator.getAnimatedValue();
                    // Frames apply rounded values with fromUser false and no snapping; snapping
                    // and clearing the drag flag happen only once, at the end.
                    setProgressAndLayout(Math.round(animatedProgress), false);
                }
            });
            this.progressAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(final Animator animator) {

                }

                @Override
                public void onAnimationEnd(final Animator animator) {
                    // noApply is true here, so the final snap skips the haptic logic.
                    setProgressSnapToTick(Math.round(finalTargetProgress), true, false, true);
                    endDrag();
                }

                @Override
                public void onAnimationCancel(final Animator animator) {
                    // A cancelled animation still lands on its own target and clears the drag
                    // flag, just as a normal end does.
                    setProgressSnapToTick(Math.round(finalTargetProgress), true, false, true);
                    endDrag();
                }

                @Override
                public void onAnimationRepeat(final Animator animator) {

                }
            });
            if (progressAnimator != null) {
                progressAnimator.start();
            }
        } else {
            // During a drag each position is applied at once, with noApply false, so tick haptic
            // feedback may fire.
            if (!this.deferEnableChange) {
                this.setProgressSnapToTick(Math.round(targetProgress), true, false, false);
            } else {
                this.setProgressSnapToTick(Math.round(targetProgress), true, false, false);
            }
        }
    }

    /**
     * Returns a grown thumb to its intrinsic size once the touch ends; thumbShrunk is cleared
     * first so a second call does nothing, and a running grow animation is cancelled so the two
     * animations do not overlap.
     */
    @Override
    protected void animateThumbIfNeeded() {
        final boolean wasShrunk = this.thumbShrunk;
        this.thumbShrunk = false;
        if (!this.useStateThumb && wasShrunk) {
            if (this.shrinkAnimator != null && this.shrinkAnimator.isRunning()) {
                this.shrinkAnimator.cancel();
            }
            this.expandAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            final PathInterpolator expandInterpolator = new PathInterpolator(0.25f, 0.45f, 0.30f, 1.0f);
            // Fixed at 250 ms, while the grow animation reads its duration from resources.
            this.expandAnimator.setDuration(250L);
            this.expandAnimator.setInterpolator(expandInterpolator);
            this.expandAnimator.start();
            this.expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                    final float expandFraction = (float) valueAnimator.getAnimatedValue();
                    if (VTickProgressBar.this.thumb != null) {
                        // Each frame removes a fraction of the size still above intrinsic, so the
                        // size converges and is exact at fraction 1: thumbSize 52, intrinsic
                        // height 48 and fraction 0.5 give 50.
                        expandedWidth -= (int) ((expandedWidth - tickIntrinsicWidth) * expandFraction);
                        thumbSize -= (int) ((thumbSize - tickIntrinsicHeight) * expandFraction);
                    }
                    updateThumbLayout(getWidth(), getHeight());
                }
            });
        }
    }

    /**
     * Centres the track and thumb vertically in the padded height: whichever is taller is centred
     * in that height and the other inside it, then layoutThumb adds the horizontal position.
     */
    @Override
    protected void updateThumbLayout(int w, int h) {
        super.updateThumbLayout(w, h);
        final int height = h - this.getPaddingTop() - this.getPaddingBottom();
        Drawable background = getCurrentDrawableCompat();
        Drawable thumb = this.thumb;
        int thumbTop;
        int backgroundTop;
        // The track is never taller than the padded height.
        final int backgroundHeight = Math.min(this.getMaxHeightCompat(), height);
        int n;
        if (thumb == null) {
            n = 0;
        } else {
            n = thumb.getIntrinsicHeight();
        }
        final int thumbH = n;
        if (thumbH > backgroundHeight) {
            // Example: padded height 60, thumb 40 and track 10 give thumbTop 10 and a track top of
            // 15 + 10 = 25, so both centres sit at 30.
            thumbTop = (height - thumbH) / 2;
            backgroundTop = (thumbH - backgroundHeight) / 2 + thumbTop;
        } else {
            backgroundTop = (height - backgroundHeight) / 2;
            thumbTop = (backgroundHeight - thumbH) / 2 + backgroundTop;
        }
        if (background != null) {
            background.setBounds(0, backgroundTop, w - this.getPaddingEnd() - this.getPaddingStart(), backgroundTop + backgroundHeight);
        }
        if (thumb != null) {
            // The thumb row is based on the intrinsic height, and layoutThumb centres the possibly
            // grown thumbSize on that row.
            this.layoutThumb(w, thumb, this.getScale(), thumbTop);
        }
    }

    /**
     * Builds the thumb, tick mark and track drawables, then loads dimensions and sets up
     * accessibility; the thumb must be installed first because loadDimensions reads its intrinsic
     * size.
     */
    @Override
    protected void initDrawables() {
        TorviRiaLog.logDebug(TAG + "Tick", "init");
        // When the alternate thumb flag is set, a state list is built from the normal image,
        // passed twice, and the selected image, each resolved by name through the theme context.
        if (useVivoThumb) {
            final int drawableIdNormal = GlobalThemeUtils.getResourceId(this.themeContext, "minelin_seek_thumb_normal_light", "drawable", "vivo");
            final int drawableIdPress = GlobalThemeUtils.getResourceId(this.themeContext, "minelin_seek_thumb_selected_light", "drawable", "vivo");
            thumbStateDrawable =
                    PlayResult.createThumbStateList(
                            ResUtils.getDrawableRes(this.themeContext, drawableIdNormal),
                            ResUtils.getDrawableRes(this.themeContext, drawableIdNormal),
                            ResUtils.getDrawableRes(this.themeContext, drawableIdPress));
            if (this.thumbStateDrawable != null) {
                this.setThumbInternal(this.thumbStateDrawable);
            }
        }

        // Falls back to the tinted vector thumb when the alternate thumb is off or could not be
        // built, so one of the two branches installs a thumb.
        if (!this.useVivoThumb || this.thumbStateDrawable == null) {
            thumbDrawableCache = PlayResult.createColoredVector(
                    this.themeContext,
                    R.drawable.torviria_seekbar_thumb_normal_light_rom13_5,
                    "SEEKBAR_THUMB_ROM13_5",
                    getResources().getColor(R.color.torviria_seekbar_track_gradient_endColor_rom13_5)
            );
            setThumbInternal(thumbDrawableCache);
        }

        // 刻度设置
        Resources resources = getResources();
        int size = resources.getDimensionPixelSize(R.dimen.seekbar_gear_width);
        int color = resources.getColor(R.color.torviria_seekbar_color_seekbar_tick_mark_rom13_5);
        // The tick mark is a square of the gear width in the tick colour.
        setTickMarkInternal(PlayResult.createGradientShape(size, size, color, false, 0));
        // 进度设置
        Drawable progressDrawable = getResources().getDrawable(R.drawable.torviria_seekbar_level_horizontal_light_rom13_5);
        // Half the tick width, matching the half-width inset that drawTicks uses before the first
        // tick.
        int inset = resources.getDimensionPixelSize(R.dimen.seekbar_gear_width) / 2;
        Drawable scaledDrawable = PlayResult.createScaledDrawable(this.themeContext, progressDrawable, inset);
        setProgressDrawableInternal(scaledDrawable);

        int thumbOffset = ResUtils.getDimensionPixelSizeRes(this.themeContext, R.dimen.seekbar_thumb_offset);
        setThumbOffset(thumbOffset);
        // Touch slop separates a tap from a horizontal drag or a vertical scroll in onTouchEvent.
        touchSlop = ViewConfiguration.get(this.themeContext).getScaledTouchSlop();
        trackMaxHeight = getResources().getDimensionPixelSize(R.dimen.seekbar_thumb_exclusion_max_size);
        loadDimensions();
        setupAccessibility();
    }

    @Override
    protected boolean usesInnerStyle() {
        return false;
    }

    /**
     * Drag flag setters; endDrag is also called when a tap animation ends or is cancelled, so the
     * flag stays set while that animation runs.
     */
    void beginDrag() {
        this.dragging = true;
    }

    void endDrag() {
        this.dragging = false;
    }

    /**
     * Routes base-class progress changes through snapping; the base's isStepDrag and animate
     * arguments arrive as setProgressSnapToTick's animate and fromUser, and noApply is false.
     */
    @Override
    public boolean canChangeProgress(int progress, boolean isStepDrag, boolean animate) {
        return setProgressSnapToTick(progress, isStepDrag, animate, false);
    }

    /**
     * Installs a TalkBack delegate that reports the view as a SeekBar, offers scroll actions only
     * where progress can still move, and handles them in steps of about one twentieth of the
     * range.
     */
    public void setupAccessibility() {
        // 辅助功能：TalkBack 相关
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
            boolean isInteractive() {
                return !isIndeterminate() && isEnabled();
            }

            @Override
            public void onInitializeAccessibilityEvent(final View host, final AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                // Records whether the latest accessibility event was a focus event.
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    accessibilityFocused = true;
                } else {
                    accessibilityFocused = false;
                }
            }

            @Override
            public void onInitializeAccessibilityNodeInfo(final View host, final AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (isEnabled()) {
                    info.setClassName(SeekBar.class.getName());
                    int currentProgress = getProgress();
                    // The shared builder is cleared each time so the hint is rebuilt from scratch:
                    // an optional label followed by a comma, then the slide instruction string.
                    contentDescriptionBuilder.setLength(0);
                    if (!TextUtils.isEmpty(accessibilityLabel)) {
                        contentDescriptionBuilder.append(accessibilityLabel).append(",");
                    }
                    contentDescriptionBuilder.append(
                            ResUtils.getStringRes(themeContext, R.string.torviria_seekbar_string_slide_thumb_rom13_5)
                    );
                    info.setHintText(contentDescriptionBuilder.toString());
                    // Scroll actions are offered only away from the matching end of the range; the
                    // removals take away any the base delegate already added at the ends.
                    if (currentProgress > getMinCompat()) {
                        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
                    }
                    if (currentProgress < getMax()) {
                        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
                    }
                    if (currentProgress >= getMax()) {
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
                    }
                    if (currentProgress <= getMinCompat()) {
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
                    }
                }
                // Set-progress is added whether or not the view is enabled.
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SET_PROGRESS);
            }

            @Override
            public boolean performAccessibilityAction(final View host, final int action, final Bundle args) {
                // The base delegate gets the first chance; below, only scroll backward and forward
                // are handled, and each is refused at its own end of the range.
                if (super.performAccessibilityAction(host, action, args)) {
                    return true;
                }
                if (!isEnabled()) {
                    return false;
                }
                if (action != AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD && action != AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD) {
                    return false;
                }
                if (getProgress() <= getMinCompat() && action == AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD) {
                    return false;
                }
                if (getProgress() >= getMax() && action == AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD) {
                    return false;
                }
                if (!isInteractive()) {
                    return false;
                }
                // The step is a twentieth of the range but at least 1: range 100 gives 5, range 30
                // gives 2 because 1.5 rounds up, and range 10 gives 1.
                final int increment = Math.max(1, Math.round((getMax() - getMinCompat()) / 20.0f));
                final int progressStep = (action == AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD) ? (-increment) : increment;
                // animate and fromUser are both true; setProgressSnapToTick returns true, so
                // onKeyChange follows every accepted step.
                if (setProgressSnapToTick(getProgress() + progressStep, true, true, false)) {
                    onKeyChange();
                    return true;
                }
                return false;
            }
        });

    }


    /**
     * 设置进度，靠近刻度时吸附到刻度，并更新拖动点位置
     *
     * @param progress
     * @param animate
     * @param fromUser
     * @param noApply
     * @return
     */
    public boolean setProgressSnapToTick(int progress, boolean animate, boolean fromUser, boolean noApply) {
        this.getProgress();
        // tickTolerance is how many progress units MIN_TICK_GAP covers on the track: range 100,
        // MIN_TICK_GAP 6 and a 600 px track give 1. Before layout the width is 0, so a hundredth
        // of the range is used instead. A result of 0 means no value is close enough to snap.
        int paddingLength = this.getWidth() - this.getPaddingEnd() - this.getPaddingStart();
        if (paddingLength > 0) {
            this.tickTolerance = (this.getMax() - this.getMinCompat()) * MIN_TICK_GAP / paddingLength;
        } else {
            this.tickTolerance = (this.getMax() - this.getMinCompat()) / 100;
        }
        // 1 when the finger has moved left since the previous call; touchX2 and lastTouchX both
        // start at -10000, so key and accessibility steps read 0.
        final int posX = this.touchX2 < this.lastTouchX ? 1 : 0;
        int length = this.tickPositions.length;
        // A value snaps only when it lies within tickTolerance of a tick and short of it in the
        // direction of travel: below it when moving right, above it when moving left, with the
        // sides swapped in mirrored layout. A value equal to a tick stays as it is, and a later
        // tick in the array can override an earlier match.
        for (int i = 0; i < length; ++i) {
            if (Math.abs(progress - this.tickPositions[i]) < this.tickTolerance && (this.isLayoutRtl() && this.rtlMagicAnim ? (posX != 0 ? (progress < this.tickPositions[i]) : (progress > this.tickPositions[i])) : (posX != 0 ? (progress > this.tickPositions[i]) : (progress < this.tickPositions[i])))) {
                progress = this.tickPositions[i];
            }
        }
        // Recorded after snapping so the next call compares against this position.
        this.lastTouchX = touchX2;
        this.applyProgress(progress, fromUser);

        final int progressLength = this.getWidth();
        boolean stopFreeMove;
        // True when touchX2 lies outside the padded track, which includes the -10000 set on up and
        // cancel, so calls made outside a drag skip the haptic logic.
        if (this.isLayoutRtl() && this.rtlMagicAnim) {
            stopFreeMove = (touchX2 > progressLength - getPaddingLeft()) || (touchX2 < getPaddingLeft());
        } else {
            stopFreeMove = (touchX2 > progressLength - getPaddingRight()) || (touchX2 < getPaddingLeft());
        }
        if (!noApply && !stopFreeMove) {
            // Picks the last tick within three tolerances of the new value, or -1 when none is
            // that close.
            int nearestTickIndex = -1;
            for (int i2 = 0; i2 < length; ++i2) {
                if (Math.abs(progress - this.tickPositions[i2]) < this.tickTolerance * 3) {
                    nearestTickIndex = i2;
                }
            }
            // Moving more than three tolerances away from the last tick that gave feedback marks a
            // pending feedback for the next tick reached.
            if (Math.abs(progress - this.lastSnappedPosition) > this.tickTolerance * 3 && this.lastSnappedPosition != -1) {
                this.directionChangePending = true;
            }
            // The pending feedback is dropped while the value is already past the nearby tick in
            // the direction of travel: below it when moving left, above it when moving right.
            if (nearestTickIndex != -1 && posX != 0 && progress < this.tickPositions[nearestTickIndex]) {
                this.directionChangePending = false;
            }
            if (nearestTickIndex != -1 && posX == 0 && progress > this.tickPositions[nearestTickIndex]) {
                this.directionChangePending = false;
            }
            // 1 for rightward or no movement, 0 for leftward.
            int newDirection = posX ^ 1;
            // Gives feedback near a tick when the direction has changed and the tick differs from
            // the last one, or when feedback is pending, then records direction, value and tick so
            // the same tick gives no repeat feedback on the same pass.
            if (nearestTickIndex != -1 && ((this.lastDirection != newDirection && nearestTickIndex != this.lastTickIndex) || this.directionChangePending)) {
                this.performHapticFeedback();
                this.lastDirection = newDirection;
                this.directionChangePending = false;
                this.lastSnappedPosition = progress;
                this.lastTickIndex = nearestTickIndex;
            }
        }
        // Keeps the vertical bounds and moves the thumb to the new scale; this method always
        // returns true.
        this.layoutThumb(this.getWidth(), this.getThumb(), this.getScale(), Integer.MIN_VALUE);
        invalidate();
        return true;
    }


    /**
     * Children are drawn after the same ReflectUtils2.setNightMode(canvas, 0) call that onDraw
     * makes.
     */
    @Override
    protected void dispatchDraw(final Canvas canvas) {
        ReflectUtils2.setNightMode(canvas, 0);
        super.dispatchDraw(canvas);
    }

    /**
     * 该方法中加载、更新高、宽度；和对应的插值器
     */
    public void loadDimensions() {
        // Called from initDrawables; it needs a thumb drawable, since it reads the thumb's
        // intrinsic size at the end.
        this.orientation = getResources().getConfiguration().orientation;
        // Heights of 0 or less, including the initial -1, fall back to dimension resources; values
        // passed to setMaxHeight or setMinHeight take over on the next call.
        int maxHeight = this.maxHeightValue;
        if (maxHeight <= 0) {
            maxHeight = this.themeContext.getResources().getDimensionPixelSize(R.dimen.minelin_seekbar_maxHeight);
        }
        this.maxHeightValue = maxHeight;
        int minHeight = this.minHeightValue;
        if (minHeight <= 0) {
            minHeight = this.themeContext.getResources().getDimensionPixelSize(R.dimen.minelin_seekbar_minHeight);
        }
        this.progressHeight = minHeight;
        this.minHeightValue = minHeight;
        // On API 29 and up this calls the overriding setMinHeight below, which stores the value
        // again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.setMinHeight(minHeight);
        }
        this.progressInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(this.getContext(), R.anim.torviria_seekbar_translate_interpolar_rom14_0);
        this.shrinkDuration = this.themeContext.getResources().getInteger(R.integer.minelin_seekbar_shrink_time);
        this.translateDuration = this.themeContext.getResources().getInteger(R.integer.torviria_seekbar_translate_time);
        // Resets the base sizes for the grow and return animations to the thumb's intrinsic size.
        this.thumbSize = this.thumb.getIntrinsicHeight();
        this.expandedWidth = this.thumb.getIntrinsicWidth();
        this.updateLayerType();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final int currentOrientation = newConfig.orientation;
        if (this.orientation != currentOrientation) {
            this.orientation = currentOrientation;
        }
    }

    /**
     * The draw order puts ticks under the track and the thumb on top.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        ReflectUtils2.setNightMode(canvas, 0);
        super.onDraw(canvas);
        this.drawTicks(canvas);
        this.drawTrack(canvas);
        this.drawThumb(canvas);
    }

    /**
     * Handles arrow and plus or minus keys when enabled; other keys, and any key while disabled,
     * go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.isEnabled()) {
            int progressStep = this.keyStep;// 1
            switch (keyCode) {
                // Left and minus negate the step and fall through into the shared branch; mirrored
                // layout negates it again, so left raises progress by keyStep in RTL and lowers it
                // in LTR.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_MINUS:
                    progressStep = -progressStep;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_EQUALS:
                case KeyEvent.KEYCODE_PLUS:
                    if (this.isLayoutRtl()) {
                        progressStep = -progressStep;
                    }
                    // setProgressSnapToTick returns true, so handled keys are consumed after
                    // onKeyChange.
                    if (this.setProgressSnapToTick(this.getProgress() + progressStep, true, true, false)) {
                        onKeyChange();
                        return true;
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The desired size comes from the current progress drawable, clamped to the min and max width
     * and height, with the height at least the thumb's, plus padding; without a drawable only the
     * padding is requested.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Drawable background = this.getCurrentDrawableCompat();
        final Drawable thumb = this.thumb;
        int thumbHeight;
        if (thumb == null) {
            thumbHeight = 0;
        } else {
            thumbHeight = thumb.getIntrinsicHeight();
        }
        int dw = 0;
        int dh = 0;
        if (background != null) {
            dw = Math.max(this.getMinWidthCompat(), Math.min(this.getMaxWidthCompat(), background.getIntrinsicWidth()));
            dh = Math.max(thumbHeight, Math.max(this.getMinHeightCompat(), Math.min(this.getMaxHeightCompat(), background.getIntrinsicHeight())));
        }
        dw += this.getPaddingLeft() + this.getPaddingRight();
        dh += this.getPaddingTop() + this.getPaddingBottom();
        this.setMeasuredDimension(View.resolveSizeAndState(dw, widthMeasureSpec, 0), View.resolveSizeAndState(dh, heightMeasureSpec, 0));
    }


    /**
     * Tracks one gesture: down records the start point and may grow the thumb, move chooses
     * between parent scroll and drag, up finishes a drag or handles a tap, and cancel only resets
     * state. A disabled view ignores touches.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.isEnabled()) {
            return false;
        }
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // deferEnableChange stays true until up or cancel.
                deferEnableChange = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                final int availWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                if (thumb != null) {
                    // touchOffset3 is the gap between the thumb's fraction and the finger's:
                    // progress 50 of 100, track 200, paddingLeft 10 and x 115 give 0.5 - 0.525 =
                    // -0.025, which is 5 px.
                    float realProcess = (getProgress() - getMinCompat()) / (float) (getMax() - getMinCompat());
                    touchOffset3 = realProcess - (event.getX() - getPaddingLeft()) / availWidth;
                    // Gaps wider than thumbOffset pixels are dropped, so a touch away from the
                    // thumb moves it under the finger.
                    if (Math.abs(touchOffset3 * availWidth) > getThumbOffset()) {
                        touchOffset3 = 0;
                    }
                }
                // pendingStretchX keeps the down x for the slop test in ACTION_MOVE.
                pendingStretchX = event.getX();
                downY = event.getY();
                // Grows the thumb only when the touch lands within thumbSize pixels of
                // thumbPosition, measured from the right in mirrored layout.
                if (isLayoutRtl() && rtlMagicAnim) {
                    if (Math.abs(pendingStretchX - getPaddingRight() - availWidth + thumbPosition) <= thumbSize) {
                        startShrinkAnimation();
                    }
                } else if (Math.abs(pendingStretchX - getPaddingLeft() - thumbPosition) <= thumbSize) {
                    startShrinkAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                // Once dragging, each move records the finger x for the direction test in
                // setProgressSnapToTick and applies the position at once.
                if (this.dragging) {
                    touchX2 = event.getX();
                    updateProgressFromTouch(event, false);
                } else {
                    float fingerX = event.getX();
                    float fingerY = event.getY();
                    // A vertical move past touch slop, or a finger above the view, hands the
                    // gesture to the parent unless the thumb is held; scrolling then blocks a drag
                    // for the rest of the gesture.
                    final boolean verticalDrag = Math.abs(fingerY - downY) > touchSlop || fingerY < 0;
                    if (verticalDrag && !this.thumbShrunk) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        this.scrolling = true;
                        return false;
                    }
                    // A horizontal move past touch slop starts a drag, first growing the thumb if
                    // the touch began away from it.
                    if (!this.scrolling && Math.abs(fingerX - this.pendingStretchX) > touchSlop) {
                        if (!this.thumbShrunk) {
                            this.startShrinkAnimation();
                        }
                        this.startDrag(event);
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // touchX2 is reset before the final position is applied, so that last update gives
                // no haptic feedback.
                this.touchX2 = -10000;
                this.deferEnableChange = false;
                this.getParent().requestDisallowInterceptTouchEvent(true);
                // A gesture handed to the parent ends here without changing progress.
                if (this.scrolling) {
                    this.scrolling = false;
                    return false;
                }
                // The end of a drag applies the final finger position, then clears the drag and
                // pressed state.
                if (this.dragging) {
                    this.updateProgressFromTouch(event, false);
                    this.dragging = false;
                    this.endDrag();
                    this.setPressed(false);
                } else {
                    // A tap: progress is animated when the thumb was not held and applied at once
                    // when it was; on the animated path the animation clears the drag flag when it
                    // ends.
                    this.dragging = true;
                    this.beginDrag();
                    this.updateProgressFromTouch(event, !this.thumbShrunk);
                    this.dragging = false;
                    if (this.thumbShrunk) {
                        this.endDrag();
                    }
                }
                // Returns a grown thumb to its normal size.
                this.animateThumbIfNeeded();
                this.invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                this.touchX2 = -10000;
                this.deferEnableChange = false;
                this.getParent().requestDisallowInterceptTouchEvent(true);
                if (this.scrolling) {
                    this.scrolling = false;
                    return false;
                }
                // Cancel clears the drag state but leaves progress where the last move put it.
                if (this.dragging) {
                    this.dragging = false;
                    this.endDrag();
                    this.setPressed(false);
                }
                this.animateThumbIfNeeded();
                this.invalidate();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置高度
     */
    @Override
    public void setMaxHeight(int maxHeight) {
        // Stored only; loadDimensions reads it and falls back to the resource value when it is 0
        // or less.
        this.maxHeightValue = maxHeight;
    }

    @Override
    public void setMinHeight(int mMinHeight) {
        // Unlike setMaxHeight, this also sets the track thickness at once.
        this.minHeightValue = mMinHeight;
        this.progressHeight = mMinHeight;
    }


    /**
     * 调用了protected方法的set操作，需要下面的set操作。
     * 设置拖动点
     */
    @Override
    public void setThumb(Drawable thumb) {
        // Marks the thumb as caller-supplied and keeps a reference to it before installing it.
        thumbFromUser = true;
        thumbDrawable = thumb;
        setThumbInternal(thumb);
    }

    /**
     * 设置拖动值
     */
    @Override
    public void setProgressDrawable(Drawable progressDrawable) {
        // Marks the progress drawable as caller-supplied and keeps a reference to it before
        // installing it.
        progressDrawableFromUser = true;
        userProgressDrawable = progressDrawable;
        setProgressDrawableInternal(progressDrawable);
    }

    @Override
    protected boolean verifyDrawable(Drawable paramDrawable) {
        // The thumb and tick mark count as this view's drawables, so their invalidation requests
        // redraw the view.
        return (paramDrawable == thumb) || (paramDrawable == tickMark) || super.verifyDrawable(paramDrawable);
    }

    public interface TickSeekBarChangeListener {

    }


    public void setOnSeekBarChangeListener(final TickSeekBarChangeListener l) {
    }

}
