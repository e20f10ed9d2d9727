/*
 * Provides a stepped seekbar base that snaps progress to a fixed set of tick positions and draws
 * the track, then the tick marks, then the thumb. Progress changes from key presses or a pending
 * tick go through canChangeProgress to setProgressAtPosition, which rounds to the nearest tick,
 * updates currentTick with haptic feedback and calls setProgress. Tick positions are shared state:
 * onMeasure marks them dirty, and applyPendingProgress or setProgressAtPosition recomputes them
 * before use. The accessibilityAdjusting flag is set by key presses and cleared by
 * applyPendingProgress; on VosRom builds it keeps the raw progress instead of snapping.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ResUtils;

import java.util.HashMap;

public abstract class BaseAbsSeekbar extends TickSeekbarBase {
    protected float progressOffset;
    protected int touchSlop;
    protected float touchStartProgress;
    protected boolean trackingTouch;
    protected boolean followSystemTalkback = true;
    protected int tickAlpha = 80;
    protected int keyStep = 1;
    protected boolean needsRelayout = false;
    protected float touchDownX = 0;
    /**
     * Tick marks are drawn unless both PlayResult.isVosRom and usesInnerStyle() are true; this is
     * evaluated once, when field initializers run after the superclass constructor returns.
     */
    protected boolean drawTicksEnabled = !PlayResult.isVosRom || !usesInnerStyle();

    /**
     * Stops the immediate parent from intercepting the rest of the gesture, so a scrolling
     * container cannot take over a drag; when the view is detached this does nothing.
     */
    protected void requestParentNoIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    protected void drawTicks(Canvas canvas) {
        drawTickMarks(canvas);
    }

    /**
     * Flushes any pending tick change first, then draws tickCount marks evenly spaced across the
     * content width. At least three ticks are needed (segments > 1), so with one or two ticks, or
     * with no tickMark drawable, nothing is drawn.
     */
    protected void drawTickMarks(Canvas canvas) {
        if (this.tickCount > 0) {
            applyPendingProgress();
            if (drawTicksEnabled) {
                Drawable drawable = this.tickMark;
                int segments = this.tickCount - 1;
                if (drawable != null && segments > 1) {
                    int intrinsicWidth = drawable.getIntrinsicWidth();
                    int intrinsicHeight = this.tickMark.getIntrinsicHeight();
                    // A drawable without an intrinsic size reports -1, so the half extent falls
                    // back to 1 pixel.
                    int halfWidth = intrinsicWidth >= 0 ? intrinsicWidth / 2 : 1;
                    int halfHeight = intrinsicHeight >= 0 ? intrinsicHeight / 2 : 1;
                    this.tickMark.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
                    // Spacing is the content width minus one mark width, split over the segments,
                    // so the outer mark centres sit half a mark inside the padding. Example: width
                    // 220, padding 10 on each side, mark 20, tickCount 5 gives (220-10-10-20)/4 =
                    // 45.
                    float width = ((float) (((getWidth() - getPaddingLeft()) - getPaddingRight()) - intrinsicWidth)) / ((float) segments);
                    int save = canvas.save();
                    // Moves the origin to the centre of the first mark at the view's vertical
                    // middle; the mark bounds are centred on that origin.
                    canvas.translate(((float) getPaddingLeft()) + ((float) halfWidth), ((float) getHeight()) / 2.0f);
                    for (int index = 0; index < this.tickCount; index++) {
                        // tickMarkAlpha is compared as a 1-based mark position; that mark is drawn
                        // with generatedTickMark when one exists, and -1 turns this off.
                        int specialIndex = tickMarkAlpha;
                        if (specialIndex == -1 || index + 1 != specialIndex || this.generatedTickMark == null) {
                            // Only the last mark skips the shift to the next position;
                            // restoreToCount undoes all the shifts either way.
                            if (index == this.tickCount - 1) {
                                this.tickMark.draw(canvas);
                            } else {
                                this.tickMark.draw(canvas);
                                canvas.translate(width, 0.0f);
                            }
                        } else {
                            // Copying tickMark's bounds centres the replacement mark on the same
                            // point as a normal mark.
                            this.generatedTickMark.setBounds(this.tickMark.getBounds());
                            this.generatedTickMark.draw(canvas);
                            if (index != this.tickCount - 1) {
                                canvas.translate(width, 0.0f);
                            }
                        }
                    }
                    canvas.restoreToCount(save);
                }
            }
        }
    }

    protected void drawContent2(Canvas canvas) {
        drawTrack(canvas);
        drawTicks(canvas);
    }

    /**
     * Loads the level drawable and sets the progress colors to -1 plus the theme's background
     * color. A progressColor other than -1 is applied through the named fill key. The result goes
     * to PlayResult.createScaledDrawable with half the seekbar_gear_width dimension.
     */
    protected Drawable getLevelDrawable(int progressColor) {
        Drawable drawable = getResources().getDrawable(R.drawable.torviria_seekbar_level_horizontal_light_rom13_5);
        setProgressColors(-1, ResUtils.getColorRes(themeContext, R.color.torviria_seekbar_color_seekbar_background_rom13_5));
        if (progressColor != -1) {
            HashMap<String, Integer> hashMap = new HashMap<>();
            hashMap.put("GEARSEEKBAR_PROGRESS_ROM13_5", Integer.valueOf(progressColor));
            drawable = PlayResult.applyFillColors(drawable, hashMap);
        }
        return PlayResult.createScaledDrawable(themeContext, drawable, getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width) / 2);
    }

    /**
     * Runs only when the tick changed or the positions are dirty. It re-applies the current tick's
     * position as a non-user change without animation. Clearing accessibilityAdjusting first makes
     * setProgressAtPosition snap to the tick rather than keep a raw value.
     */
    protected void applyPendingProgress() {
        if (this.tickChanged || this.tickPositionsDirty) {
            if (this.tickPositions == null || this.tickPositionsDirty) {
                computeTickPositions();
            }
            this.accessibilityAdjusting = false;
            canChangeProgress(this.tickPositions[this.currentTick], false, false);
            this.tickChanged = false;
        }
    }

    /**
     * Snaps and sets the progress, then lays out the thumb again. It always returns true, so
     * onKeyDown always consumes an arrow, minus, equals or plus key once the view is enabled.
     */
    public boolean setProgressInternal(int progress, boolean fromUser, boolean animate, boolean forceCallback) {
        setProgressAtPosition(progress, fromUser, animate);
        layoutStretchThumb(getWidth(), getThumb(), getScale(), Integer.MIN_VALUE);
        return true;
    }

    protected void setProgressAtPosition(int progress, boolean fromUser, boolean animate) {
        int tick;
        if (this.tickPositions == null || this.tickPositionsDirty) {
            computeTickPositions();
        }
        // Rounds to the nearest tick by dividing progress by the range per segment, adding 0.5 and
        // truncating. Example: max 100, min 0, tickCount 5 gives 25 per segment; progress 60 gives
        // 2.4 + 0.5, which is tick 2, and progress 63 gives 2.52 + 0.5, which is tick 3.
        int max = (int) (((float) progress) / (((float) (getMax() - getMinCompat())) / ((float) (this.tickCount - 1))) + 0.5f);
        int count = this.tickCount;
        // Clamps the tick to 0 through tickCount-1, so out-of-range or negative progress lands on
        // an end tick.
        if (max >= count - 1) {
            tick = count - 1;
        } else {
            tick = max < 0 ? 0 : max;
        }
        // Haptic feedback and the currentTick update happen only when the tick actually changes.
        // They are skipped during key adjustment on VosRom, where currentTick stays put.
        if (tick != this.currentTick && (!this.accessibilityAdjusting || !PlayResult.isVosRom)) {
            performHapticFeedback();
            this.currentTick = tick;
        }
        int[] positions = this.tickPositions;
        int target = positions[tick];
        // During key adjustment on VosRom the raw progress is applied instead of the tick
        // position.
        if (this.accessibilityAdjusting && PlayResult.isVosRom) {
            target = progress;
        }
        setProgress(target, animate);
        notifyTickChanged(fromUser, this.forceSeekbarChangeCallback);
    }

    @Override
    protected void updateThumbLayout(int w, int h) {
        super.updateThumbLayout(w, h);
        int height = (getHeight() - getPaddingTop()) - getPaddingBottom();
        Drawable currentDrawableCompat = getCurrentDrawableCompat();
        Drawable drawable = this.thumb;
        int min = Math.min(getMaxHeightCompat(), height);
        // A thumbSize of 0 means the thumb drawable's intrinsic height is used, or 0 with no
        // thumb.
        int thumbHeight = this.thumbSize;
        if (thumbHeight == 0) {
            thumbHeight = drawable == null ? 0 : drawable.getIntrinsicHeight();
        }
        int thumbOffset;
        int trackOffset;
        if (thumbHeight > min) {
            thumbOffset = (height - thumbHeight) / 2;
            trackOffset = ((thumbHeight - min) / 2) + thumbOffset;
        } else {
            trackOffset = (height - min) / 2;
            thumbOffset = ((min - thumbHeight) / 2) + trackOffset;
        }
        if (currentDrawableCompat != null) {
            currentDrawableCompat.setBounds(0, trackOffset, w - getPaddingEnd() - getPaddingStart(), min + trackOffset);
        }
        if (drawable != null) {
            layoutStretchThumb(w, drawable, getScale(), thumbOffset);
        }
    }

    /**
     * Order matters: the pressed state and thumb redraw come first, the listener is told the
     * adjustment started, the event is processed, and then the parent is stopped from intercepting
     * the gesture.
     */
    protected void onTouchDown(MotionEvent motionEvent) {
        setPressed(true);
        Drawable drawable = this.thumb;
        if (drawable != null) {
            invalidate(drawable.getBounds());
        }
        onAdjustStart();
        handleTouchEvent(motionEvent);
        requestParentNoIntercept();
    }

    protected void handleTouchEvent(MotionEvent motionEvent) {
        onTouchMove(motionEvent, false);
    }

    /**
     * Empty here, so onTouchDown and handleTouchEvent change no progress unless a subclass
     * overrides this.
     */
    protected void onTouchMove(MotionEvent motionEvent, boolean force) {
    }

    @Override
    protected void drawSeekbarBase(Canvas canvas) {
        drawContent2(canvas);
    }

    @Override
    protected void drawProgressBar(Canvas canvas) {
        drawThumb(canvas);
    }

    @Override
    public boolean canChangeProgress(int progress, boolean fromUser, boolean animate) {
        return setProgressInternal(progress, fromUser, animate, this.forceSeekbarChangeCallback);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Sets render mode 0 on the canvas through ReflectUtils2 before the children are drawn.
        ReflectUtils2.setCanvasRenderMode(canvas, 0);
        super.dispatchDraw(canvas);
    }

    @Override
    public int getCurrentTickLevel() {
        return this.currentTick;
    }

    @Override
    public boolean isInScrollingContainer() {
        // Walks up the ancestors while they are ViewGroups and reports true if any of them delays
        // its children's pressed state; the walk stops at the first parent that is not a
        // ViewGroup.
        for (ViewParent parent = getParent(); parent != null && parent instanceof ViewGroup; parent = parent.getParent()) {
            if (((ViewGroup) parent).shouldDelayChildPressedState()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (isEnabled()) {
            // keyStep ticks of progress, as the accessibility scroll steps.
            int step = this.keyStep * getTickStep();
            // Left and minus step down; right, equals and plus step up.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_MINUS) {
                step = -step;
            } else if (!(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_EQUALS || keyCode == KeyEvent.KEYCODE_PLUS)) {
                return super.onKeyDown(keyCode, keyEvent);
            }
            // Marks this as a key adjustment so setProgressAtPosition keeps the raw value on
            // VosRom; the flag stays set until applyPendingProgress clears it.
            this.accessibilityAdjusting = true;
            // Mirrors the direction in right-to-left layouts. Example: a step of 25 at progress 50
            // with DPAD_LEFT goes to 25 left-to-right but to 75 right-to-left.
            int delta = isLayoutRtl() ? -step : step;
            if (canChangeProgress(getProgress() + delta, true, true)) {
                onKeyChange();
                return true;
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minThumbHeight;
        int width;
        int height;
        Drawable currentDrawableCompat = getCurrentDrawableCompat();
        if (this.thumb == null) {
            minThumbHeight = 0;
        } else {
            minThumbHeight = this.thumb.getIntrinsicHeight() + ResUtils.getDimensionPixelSizeRes(themeContext, R.dimen.torviria_seekbar_incremental);
        }
        int thumbSizeValue = this.defaultThumbSize;
        int incremental = this.incrementalValue;
        if (minThumbHeight < thumbSizeValue + incremental) {
            minThumbHeight = thumbSizeValue + incremental;
        }
        if (currentDrawableCompat != null) {
            int max = Math.max(getMinWidthCompat(), Math.min(getMaxWidthCompat(), currentDrawableCompat.getIntrinsicWidth()));
            height = Math.max(minThumbHeight, Math.max(getMinHeightCompat(), Math.min(getMaxHeightCompat(), currentDrawableCompat.getIntrinsicHeight())));
            width = max;
        } else {
            width = 0;
            height = 0;
        }
        setMeasuredDimension(View.resolveSizeAndState(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec, 0), View.resolveSizeAndState(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec, 0));
        // A measure pass may change the width, so the tick positions are marked for recomputation
        // before the next draw or progress change.
        this.tickPositionsDirty = true;
    }

    @Override
    public void setFollowSystemTalkback(boolean followSystemTalkback) {
        this.followSystemTalkback = followSystemTalkback;
    }

    /**
     * Stores the count, computes the positions right away, then rebuilds accessibility so it
     * matches the new number of ticks.
     */
    @Override
    public void setTickCount(int tickCount) {
        TorviRiaLog.logDebug("BaseAbsSeekbar_6.0.2.2", " setTickCount:" + tickCount);
        this.tickCount = tickCount;
        this.tickPositionsDirty = true;
        computeTickPositions();
        setupAccessibility();
    }

    /**
     * Sets trackingTouch and notifies the listener, if one is registered, that touch tracking
     * started; onAdjustEnd below reverses both.
     */
    @Override
    void onAdjustStart() {
        this.trackingTouch = true;
        BaseSeekbarListener baseSeekbarListener = this.baseSeekbarListener;
        if (baseSeekbarListener != null) {
            baseSeekbarListener.onStartTouch(this);
        }
    }

    @Override
    void onAdjustEnd() {
        this.trackingTouch = false;
        BaseSeekbarListener baseSeekbarListener = this.baseSeekbarListener;
        if (baseSeekbarListener != null) {
            baseSeekbarListener.onStopTouch(this);
        }
    }

    public BaseAbsSeekbar(Context context) {
        this(context, null);
    }

    public BaseAbsSeekbar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BaseAbsSeekbar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public BaseAbsSeekbar(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        int configuredMinHeight = this.minHeight;
        // A non-positive configured minimum height falls back to the minelin_seekbar_minHeight
        // dimension. Progress height and minimum height share that value.
        int dimensionPixelSize = configuredMinHeight <= 0 ? this.themeContext.getResources().getDimensionPixelSize(R.dimen.minelin_seekbar_minHeight) : configuredMinHeight;
        this.progressHeight = dimensionPixelSize;
        this.minHeight = dimensionPixelSize;
        setMinHeight(dimensionPixelSize);
    }
}
