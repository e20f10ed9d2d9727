/*
 * Draws a row or column of page dots and moves the selection between them. onMeasure, centerOf and
 * the tap hit test in handleTouchEvent all build on dotSpan, which comes from radius, scaleFactor
 * and indicatorSpacing, so a change to any of these moves all three together. setSelection records
 * the old and new positions and drives progress from 0 to 1. onDraw reads those three fields to
 * blend each dot's size and colour. Setters that change geometry request a layout, while colour
 * setters only invalidate.
 */
package com.torviria.widget.pageindicator;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.VThemeIconUtils;

/**
 * The dots of VPageIndicator: one dot a page, the selected one in the selected colour and grown by
 * the scale factor. The selection moves with an animation; a tap on a dot (or a horizontal fling
 * longer than the fling distance) selects a page and tells the long-press listener nothing. With
 * long-click on, the indicator gets a hot padding around the dots so that it is easier to hit.
 */
public class VPageIndicatorImp extends View {
    /** No animation: the selected dot jumps. */
    public static final int ANIMATION_NONE = 0;
    /** The selected colour and size slide from the old dot to the new. */
    public static final int ANIMATION_SLIDE = 1;
    /** Colour type: the dots on a light background (dark dots). */
    public static final int COLOR_TYPE_LIGHT = 0;
    /** Colour type: the dots on a dark background (light dots). */
    public static final int COLOR_TYPE_DARK = 1;

    /**
     * onDraw sets this paint's stroke width once per draw and its colour and style once per dot,
     * so no dot inherits state from the one before it.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selectedPosition;
    private float radius;
    private int indicatorSpacing;
    /**
     * This is the selected dot's size relative to the others, where 1 means it does not grow.
     * dotSpan also uses it to size every slot, so a grown dot fits its slot.
     */
    private float scaleFactor = 1.0f;
    /**
     * When it is above zero, dots with weight 0 are drawn as rings of this width, and the width is
     * added to the measured cross size.
     */
    private int strokeWidth;
    private int selectedColor;
    private int unselectedColor;
    private int colorType = COLOR_TYPE_LIGHT;
    private int animationType = ANIMATION_SLIDE;
    private long animationDuration = 250;
    /**
     * This is the least travel along the dots between down and up for handleTouchEvent to step one
     * page instead of treating the gesture as a tap.
     */
    private float flingDistance;
    private boolean followSystemColor = true;
    private int orientation = LinearLayout.HORIZONTAL;
    private Interpolator interpolator = new DecelerateInterpolator();
    private boolean longClickable;
    private int longClickBgColorId;
    private final int hotPaddingStartEnd;
    private final int hotPaddingTopBottom;
    private VPageIndicator.OnPageLongPressListener onPageLongPressListener;
    /** 0..1 while the selection moves from previousPosition to selectedPosition. */
    private float progress = 1f;
    /**
     * This is the dot losing the selection, and onDraw gives it weight 1 - progress. When it
     * equals selectedPosition, the selected branch in onDraw wins.
     */
    private int previousPosition;
    /**
     * It is kept so that a new selection can cancel a running slide.
     */
    private ValueAnimator animator;
    /**
     * This is where the last ACTION_DOWN landed. ACTION_UP measures the gesture from it.
     */
    private float downX;
    private float downY;

    public VPageIndicatorImp(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are given in dp and scaled by density. At density 2 the radius is 6 px, spacing 16
        // px, fling distance 48 px and hot padding 24 and 12 px.
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        indicatorSpacing = Math.round(8 * density);
        flingDistance = 24 * density;
        hotPaddingStartEnd = Math.round(12 * density);
        hotPaddingTopBottom = Math.round(6 * density);
        applyColorType();
    }

    /**
     * The dark type uses white for both the base and the selected dot and never uses the theme
     * colour. The light type selects in the theme main colour when followSystemColor is on, and in
     * black otherwise. Unselected dots keep the base RGB with a fixed partial alpha. Each call
     * overwrites colours set through setSelectedColor or setUnselectedColor.
     */
    private void applyColorType() {
        int base = colorType == COLOR_TYPE_DARK ? Color.WHITE : Color.BLACK;
        int accent = followSystemColor ? VThemeIconUtils.getThemeMainColor(getContext()) : base;
        selectedColor = colorType == COLOR_TYPE_DARK ? Color.WHITE : accent;
        unselectedColor = (base & 0x00FFFFFF) | 0x4D000000;
        invalidate();
    }

    /**
     * This is the distance between neighbouring dot centres: one slot as wide as a grown dot, plus
     * the gap. With radius 6, scale 1.5 and spacing 16 it gives 2*6*1.5 + 16 = 34 px.
     */
    private float dotSpan() {
        return 2 * radius * scaleFactor + indicatorSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float large = 2 * radius * scaleFactor + strokeWidth;
        // The length is count slots minus the trailing gap, so 3 dots at span 34 and spacing 16
        // give 3*34 - 16 = 86 px. A zero or negative count measures 0.
        float length = count <= 0 ? 0 : count * dotSpan() - indicatorSpacing;
        int along = (int) Math.ceil(length);
        // The cross size is one grown dot plus the stroke width, since a ring adds half its stroke
        // on each side.
        int across = (int) Math.ceil(large);
        int w = orientation == LinearLayout.HORIZONTAL ? along : across;
        int h = orientation == LinearLayout.HORIZONTAL ? across : along;
        // resolveSize lets the parent's spec limit or replace the wanted size plus padding.
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    /** Centre of dot i along the main axis, from the start of the content. */
    private float centerOf(int i) {
        // The half-dot offset puts dot 0 flush with the content start. With span 34 and grown
        // radius 9, dot 2 sits at 2*34 + 9 = 77 px.
        return i * dotSpan() + radius * scaleFactor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        // Dots are centred across the content box between the paddings, whatever size the view was
        // given.
        float across = orientation == LinearLayout.HORIZONTAL
                ? getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f
                : getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float start = orientation == LinearLayout.HORIZONTAL ? getPaddingLeft() : getPaddingTop();
        paint.setStrokeWidth(strokeWidth);
        for (int i = 0; i < count; i++) {
            // A weight of 1 means fully selected and 0 means unselected. During a slide the new
            // dot goes from 0 to 1 and the old one from 1 to 0, while all other dots stay at 0.
            float weight = 0f;
            if (i == selectedPosition) {
                weight = progress;
            } else if (i == previousPosition) {
                weight = 1f - progress;
            }
            // The radius grows linearly with weight. Radius 6, scale 1.5 and weight 0.5 give 6 *
            // (1 + 0.5*0.5) = 7.5.
            float r = radius * (1f + (scaleFactor - 1f) * weight);
            paint.setColor(blend(unselectedColor, selectedColor, weight));
            // Only a weight of exactly 0 gives a ring, so both sliding dots are filled while
            // progress is strictly between 0 and 1.
            paint.setStyle(strokeWidth > 0 && weight == 0f ? Paint.Style.STROKE : Paint.Style.FILL);
            float along = start + centerOf(i);
            if (orientation == LinearLayout.HORIZONTAL) {
                canvas.drawCircle(along, across, r, paint);
            } else {
                canvas.drawCircle(across, along, r, paint);
            }
        }
    }

    /**
     * Blends each ARGB channel linearly and returns an end colour exactly for f outside 0..1.
     * Halfway from alpha 0 to 255 gives (int)(255*0.5) = 127, because the cast truncates.
     */
    private static int blend(int from, int to, float f) {
        if (f <= 0f) return from;
        if (f >= 1f) return to;
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f);
        return Color.argb(a, r, g, b);
    }

    /**
     * A tap on a dot selects it; a fling along the dots longer than the fling distance moves the
     * selection one page that way. Returns whether the event was used.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        // With no dots, or with the view disabled, the event is reported as unused.
        if (count <= 0 || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Returning true claims the gesture from its start, and the stored point becomes
                // the base for the up.
                return true;
            case MotionEvent.ACTION_UP: {
                // Only movement along the dots counts, and movement across them is ignored.
                float delta = orientation == LinearLayout.HORIZONTAL ? event.getX() - downX : event.getY() - downY;
                if (Math.abs(delta) >= flingDistance) {
                    int next = selectedPosition + (delta > 0 ? 1 : -1);
                    // In a right-to-left horizontal layout the step's sign flips, so moving right
                    // goes back a page.
                    if (getLayoutDirection() == LAYOUT_DIRECTION_RTL && orientation == LinearLayout.HORIZONTAL) {
                        next = selectedPosition + (delta > 0 ? -1 : 1);
                    }
                    // The step is clamped to the first and last page, so a fling past an end
                    // changes nothing.
                    setSelection(Math.max(0, Math.min(count - 1, next)));
                    return true;
                }
                float pos = orientation == LinearLayout.HORIZONTAL ? event.getX() - getLeft() - getPaddingLeft()
                        : event.getY() - getTop() - getPaddingTop();
                // Shifting by half a gap splits each gap at its midpoint between its two dots.
                // With span 34 and spacing 16, pos 60 gives floor(68/34) = 2.
                int index = (int) Math.floor((pos + indicatorSpacing / 2f) / dotSpan());
                // A tap outside every slot selects nothing but still counts as used.
                if (index >= 0 && index < count) {
                    setSelection(index);
                }
                return true;
            }
            default:
                // Moves and other actions are consumed without effect.
                return true;
        }
    }

    public void setSelection(int position) {
        // Out-of-range positions and the current position are ignored, so repeating a call never
        // restarts the slide.
        if (count <= 0 || position < 0 || position >= count || position == selectedPosition) {
            return;
        }
        // The old position must be saved before it is overwritten, because onDraw fades it out.
        previousPosition = selectedPosition;
        selectedPosition = position;
        // When a running slide is cancelled, its old dot is no longer previousPosition, so it
        // drops to unselected at once.
        if (animator != null) {
            animator.cancel();
        }
        // A zero or negative duration also jumps straight to the end state.
        if (animationType == ANIMATION_NONE || animationDuration <= 0) {
            progress = 1f;
            invalidate();
            return;
        }
        progress = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(animationDuration);
        animator.setInterpolator(interpolator);
        // Each frame stores the animated value in progress and redraws. The interpolator,
        // decelerating by default, shapes the curve.
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** The selection stays on a page that still exists. */
    public void setCount(int count) {
        // A negative count becomes 0. The selection is clamped to the last page, or to 0 when
        // there are none, so shrinking from 5 to 3 with page 4 selected selects page 2.
        this.count = Math.max(0, count);
        if (selectedPosition >= this.count) {
            selectedPosition = Math.max(0, this.count - 1);
        }
        // The drawing state is reset so the selection is drawn settled.
        previousPosition = selectedPosition;
        progress = 1f;
        requestLayout();
        invalidate();
    }

    public int getCount() {
        return count;
    }

    public void updateLongClickable(boolean clickable) {
        longClickable = clickable;
        invalidate();
    }

    /** The hot padding is on while the indicator takes long clicks. */
    public boolean isHotPaddingEnabled() {
        return longClickable;
    }

    public int getIndicatorHotPaddingStartEnd() {
        return hotPaddingStartEnd;
    }

    public int getIndicatorHotPaddingTopBottom() {
        return hotPaddingTopBottom;
    }

    public void setCustomLongClickBgColorId(int resId) {
        longClickBgColorId = resId;
        // The colour is applied only when long click is already on at the time of the call and
        // ResUtils accepts the id.
        if (longClickable && ResUtils.isValidResId(resId)) {
            setBackgroundColor(ResUtils.getColorRes(getContext(), resId));
        }
    }

    public void setOnPageLongPressListener(VPageIndicator.OnPageLongPressListener listener) {
        onPageLongPressListener = listener;
    }

    public long getAnimationDuration() {
        return animationDuration;
    }

    public void setAnimationDuration(int duration) {
        // Only the next setSelection reads this value, so a slide that is already running keeps
        // its duration.
        animationDuration = duration;
    }

    public int getAnimationType() {
        return animationType;
    }

    public void setAnimationType(int type) {
        animationType = type;
    }

    public int getColorType() {
        return colorType;
    }

    public void setColorType(int type) {
        colorType = type;
        applyColorType();
    }

    public float getFlingDistance() {
        return flingDistance;
    }

    public void setFlingDistance(float flingDistance) {
        this.flingDistance = flingDistance;
    }

    public void setFollowSystemColor(boolean follow) {
        // Only a real change recomputes the colours, so repeating the same value keeps any custom
        // colours.
        if (followSystemColor != follow) {
            followSystemColor = follow;
            applyColorType();
        }
    }

    public int getIndicatorSpacing() {
        return indicatorSpacing;
    }

    public void setIndicatorSpacing(int spacing) {
        indicatorSpacing = spacing;
        requestLayout();
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        requestLayout();
    }

    public int getRadius() {
        // The float radius is rounded, so 7.5 reports 8.
        return Math.round(radius);
    }

    public void setRadius(int radius) {
        // Goes through the float setter, so the int and float forms share one radius.
        setRadiusOfFloat(radius);
    }

    public float getRadiusOfFloat() {
        return radius;
    }

    public void setRadiusOfFloat(float radius) {
        this.radius = radius;
        requestLayout();
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
        requestLayout();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        invalidate();
    }

    public int getUnselectedColor() {
        return unselectedColor;
    }

    public void setUnselectedColor(int unselectedColor) {
        this.unselectedColor = unselectedColor;
        invalidate();
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        // Changing the stroke width remeasures the view, because the stroke adds to the cross
        // size.
        requestLayout();
    }
}
