/*
 * Animates a press circle in two phases that share currentRadius and opacity. enter() grows the
 * radius, and exit() stops that and fades the opacity from 1 to 0 at a fixed radius. Each animator
 * frame writes these fields and invalidates the owner, which then calls draw() here. setup()
 * resets the effect for a new press.
 */
package com.torviria.widget.vclickdrawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.Interpolator;

/**
 * A circle of the press colour that grows from the bounds' centre while pressed (enter) and fades
 * out when released (exit). With a radius of 0 it grows to cover the whole bounds.
 */
public class ExpandingClickEffect extends ClickEffect {
    private final boolean fromCenter;
    /**
     * Both phases last 350 ms by default; setEnterDuration ignores values of 0 or less and keeps
     * the previous one.
     */
    private long enterDuration = 350;
    private long exitDuration = 350;
    private Interpolator enterInterpolator;
    private Interpolator exitInterpolator;
    private float radius;
    private float exitRadius;
    private float currentRadius;
    /**
     * Multiplies the paint's alpha in draw; only the exit animation moves it below 1.
     */
    private float opacity = 1f;
    private boolean exited;
    private boolean finished;
    private ValueAnimator animator;

    public ExpandingClickEffect(ClickSelectorDrawable owner, boolean fromCenter) {
        super(owner);
        this.fromCenter = fromCenter;
    }

    public void setEnterDuration(long duration) {
        if (duration > 0) {
            enterDuration = duration;
        }
    }

    public void setEnterInterpolator(Interpolator interpolator) {
        enterInterpolator = interpolator;
    }

    public void setExitInterpolator(Interpolator interpolator) {
        exitInterpolator = interpolator;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setExitRadius(float radius) {
        this.exitRadius = radius;
    }

    /**
     * With no fixed radius this is half the bounds' diagonal, the distance from the centre to a
     * corner, so the circle covers the whole rectangle: bounds of 200 by 100 give hypot(100, 50) ≈
     * 111.8.
     */
    private float targetRadius() {
        if (radius > 0) {
            return radius;
        }
        Rect b = owner.getBounds();
        return (float) Math.hypot(b.width() / 2f, b.height() / 2f);
    }

    /** Resets the effect to its start. */
    public void setup() {
        // cancel runs before exited is cleared, because it reads exited to decide whether to mark
        // the effect finished; the lines below then undo that.
        cancel();
        currentRadius = 0;
        opacity = 1f;
        exited = false;
        finished = false;
    }

    public void enter() {
        final float target = targetRadius();
        // Starts from the current radius, so a second enter continues from where the circle
        // stands.
        animator = ValueAnimator.ofFloat(currentRadius, target);
        animator.setDuration(enterDuration);
        if (enterInterpolator != null) {
            animator.setInterpolator(enterInterpolator);
        }
        animator.addUpdateListener(a -> {
            currentRadius = (float) a.getAnimatedValue();
            owner.invalidateSelf();
        });
        animator.start();
    }

    public void exit() {
        exited = true;
        if (animator != null) {
            animator.cancel();
        }
        // Released at radius 40 in 200 by 100 bounds with no exit radius, max(40, 111.8) makes the
        // circle jump to full size before fading; with an exit radius of 30 it stays at 40.
        final float startRadius = Math.max(currentRadius, exitRadius > 0 ? exitRadius : targetRadius());
        animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(exitDuration);
        if (exitInterpolator != null) {
            animator.setInterpolator(exitInterpolator);
        }
        animator.addUpdateListener(a -> {
            opacity = (float) a.getAnimatedValue();
            currentRadius = startRadius;
            // The fade ends on its end value 0, which marks the effect finished so draw stops.
            if (opacity <= 0f) {
                finished = true;
            }
            owner.invalidateSelf();
        });
        animator.start();
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Nothing is drawn before the first enter frame, while the radius is still 0.
        if (finished || currentRadius <= 0) {
            return;
        }
        Rect b = owner.getBounds();
        int alpha = paint.getAlpha();
        // The caller's paint alpha is scaled and then put back: alpha 26 at opacity 0.5 draws at
        // 13.
        paint.setAlpha((int) (alpha * opacity));
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), currentRadius, paint);
        paint.setAlpha(alpha);
    }

    @Override
    public boolean isFinished() {
        // Before exit() this holds only if finished was set; after it, it also holds once no exit
        // animator is running.
        return finished || (exited && (animator == null || !animator.isRunning()));
    }

    @Override
    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (exited) {
            finished = true;
        }
    }

    @Override
    public void onBoundsChanged() {
        if (!exited && animator != null && !animator.isRunning()) {
            currentRadius = targetRadius();
        }
    }
}
