/*
 * A parent for vertical nested scrolls only. During a touch scroll, the distance the child cannot
 * take goes to pull, which moves the content by translationY with resistance that grows toward the
 * limit. While the content is pulled, a drag back toward rest undoes the pull before the child
 * scrolls. When the touch scroll stops, springBack animates the offset to restOverScroll. Every
 * change passes through setOverScroll, which clamps the offset, moves the content and tells the
 * listener. Subclasses reshape this by overriding content, maxOverScroll, restOverScroll and
 * onSpringBackEnd.
 */
package com.vivo.springkit.nestedScroll;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;

/**
 * Holds one scrolling view (NestedScrollView, RecyclerView...) and lets it be pulled past its top
 * and bottom: the drag its content cannot take moves the content with growing resistance, up to
 * a limit, and the content springs back when released. A NestedListener follows the scrolls and
 * the pull.
 */
public class NestedScrollLayout extends FrameLayout implements NestedScrollingParent3 {
    /**
     * The share of finger movement applied at zero pull; it shrinks further as the pull grows.
     */
    private static final float RESISTANCE = 0.5f;
    private static final long SPRING_BACK_MS = 300;

    private final NestedScrollingParentHelper parentHelper = new NestedScrollingParentHelper(this);
    private NestedListener listener;
    /**
     * After every setOverScroll, this stays within plus or minus maxOverScroll.
     */
    private float overScroll;
    /**
     * Set when a touch scroll is accepted, so release and spring back happen once per touch
     * scroll.
     */
    private boolean scrolling;
    private ValueAnimator springBack;

    public NestedScrollLayout(Context context) {
        this(context, null);
    }

    public NestedScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNestedListener(NestedListener listener) {
        this.listener = listener;
    }

    /** px the content is pulled down (positive) or up (negative) */
    public float getOverScroll() {
        return overScroll;
    }

    protected float maxOverScroll() {
        // A third of the height, but at least 1, so pull never divides by zero before layout.
        return Math.max(1f, getHeight() / 3f);
    }

    protected View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    protected void setOverScroll(float value) {
        float max = maxOverScroll();
        // For example, with a height of 900 the limit is 300, so a value of 350 becomes 300.
        overScroll = Math.max(-max, Math.min(max, value));
        View content = content();
        if (content != null) {
            content.setTranslationY(overScroll);
        }
        if (listener != null) {
            // Also called on every animation frame of a spring back.
            listener.onOverScroll(overScroll);
        }
    }

    /** Pulls by dy px of finger movement against the resistance, which grows with the pull. */
    void pull(float dy) {
        // With a limit of 300 and a pull of 150, the ratio is 0.5, so dy 40 adds 40 × 0.5 × 0.5 =
        // 10. At the limit nothing more is added, and the floor at 0 keeps the pull from running
        // backward.
        float ratio = 1f - Math.abs(overScroll) / maxOverScroll();
        setOverScroll(overScroll + dy * RESISTANCE * Math.max(0f, ratio));
    }

    protected void springBack() {
        float rest = restOverScroll();
        // Already at rest: no animation runs, but onReset and onSpringBackEnd still fire, so
        // subclass state still moves on.
        if (overScroll == rest) {
            if (listener != null) {
                listener.onReset();
            }
            onSpringBackEnd();
            return;
        }
        cancelSpringBack();
        springBack = ValueAnimator.ofFloat(overScroll, rest);
        springBack.setDuration(SPRING_BACK_MS);
        springBack.setInterpolator(new DecelerateInterpolator());
        springBack.addUpdateListener(animation -> {
            setOverScroll((float) animation.getAnimatedValue());
            // Only the final frame ends the spring back; a cancelled animation skips onReset.
            if (animation.getAnimatedFraction() >= 1f) {
                if (listener != null) {
                    listener.onReset();
                }
                onSpringBackEnd();
            }
        });
        springBack.start();
    }

    /** The offset the content springs back to; a subclass holds it elsewhere while it loads. */
    protected float restOverScroll() {
        return 0f;
    }

    /** Called when the content has come to rest after a spring back. */
    protected void onSpringBackEnd() {
    }

    /** Whether the content is springing back now. */
    public boolean isSpringBackRunning() {
        return springBack != null && springBack.isRunning();
    }

    protected void cancelSpringBack() {
        if (springBack != null) {
            springBack.cancel();
            springBack = null;
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        // Only vertical scrolls are taken; horizontal ones go elsewhere.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        parentHelper.onNestedScrollAccepted(child, target, axes, type);
        // Only a finger scroll counts; it halts a running spring back where it is.
        if (type == ViewCompat.TYPE_TOUCH) {
            cancelSpringBack();
            scrolling = true;
            if (listener != null) {
                listener.onScrollStart();
            }
        }
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // While pulled, a drag back toward rest first undoes the pull.
        if (type != ViewCompat.TYPE_TOUCH || overScroll == 0f || dy == 0) {
            return;
        }
        // For example, pulled down 50 while the finger moves up 80: after becomes 0, 50 is
        // consumed, and the child scrolls the remaining 30.
        if ((overScroll > 0f && dy > 0) || (overScroll < 0f && dy < 0)) {
            float before = overScroll;
            float after = overScroll > 0f ? Math.max(0f, overScroll - dy) : Math.min(0f, overScroll - dy);
            setOverScroll(after);
            consumed[1] = Math.round(before - after);
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type, @NonNull int[] consumed) {
        if (listener != null) {
            listener.onScrolled(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        }
        // Leftovers from a fling do not pull. Positive dyUnconsumed, at the child's bottom, pulls
        // the content up (negative), and the whole leftover is reported consumed.
        if (type == ViewCompat.TYPE_TOUCH && dyUnconsumed != 0) {
            pull(-dyUnconsumed);
            consumed[1] += dyUnconsumed;
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type) {
        // The older callback goes the same way, with a throwaway consumed array.
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, new int[2]);
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        if (listener != null) {
            listener.onFling(velocityY);
        }
        // Claims the fling while the content is displaced, so the child does not fling then.
        return overScroll != 0f;
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        parentHelper.onStopNestedScroll(target, type);
        // Fling stops are skipped. After a touch scroll, the listener hears onRelease and then
        // onScrollEnd before the spring back starts.
        if (type == ViewCompat.TYPE_TOUCH && scrolling) {
            scrolling = false;
            if (listener != null) {
                listener.onRelease();
                listener.onScrollEnd();
            }
            springBack();
        }
    }

    @Override
    public int getNestedScrollAxes() {
        // The helper records the axes from onNestedScrollAccepted and clears them on stop.
        return parentHelper.getNestedScrollAxes();
    }
}
