/*
 * Wraps one androidx SpringAnimation that moves a view property toward a fixed final position. Its
 * setters return this helper, so calls can be chained. Listeners are adapted so that they receive
 * this helper rather than the underlying animation. start, cancel and isRunning pass straight
 * through to the animation.
 */
package spring;

import android.view.View;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

/** Springs a view property to a final position (androidx SpringAnimation does the physics). */
public class SpringHelper extends FlingTracker {
    private final SpringAnimation animation;

    public SpringHelper(View view, DynamicAnimation.ViewProperty property, float finalPosition) {
        animation = new SpringAnimation(view, property, finalPosition);
    }

    /**
     * This returns the animation's own SpringForce, so stiffness or damping set on it apply to
     * this animation.
     */
    public SpringForce getSpring() {
        return animation.getSpring();
    }

    /**
     * Without this call, the animation starts from the property's current value.
     */
    public SpringHelper setStartValue(float startValue) {
        animation.setStartValue(startValue);
        return this;
    }

    public SpringHelper addUpdateListener(final OnPositionUpdateListener listener) {
        animation.addUpdateListener((anim, value, velocity) -> listener.onUpdate(this, value, velocity));
        return this;
    }

    public SpringHelper addEndListener(final OnEndListener listener) {
        animation.addEndListener((anim, canceled, value, velocity) -> listener.onEnd(this, canceled, value, velocity));
        return this;
    }

    @Override
    public void start() {
        animation.start();
    }

    @Override
    public void cancel() {
        animation.cancel();
    }

    @Override
    public boolean isRunning() {
        return animation.isRunning();
    }
}
