package spring;

import androidx.dynamicanimation.animation.DynamicAnimation;

/**
 * A physics-driven animation of one view property: its listeners hear every step (value and
 * velocity) and the end. SpringHelper is the spring-driven kind.
 */
public abstract class FlingTracker {

    public static final DynamicAnimation.ViewProperty TRANSLATION_Y = DynamicAnimation.TRANSLATION_Y;

    public interface OnPositionUpdateListener {
        void onUpdate(FlingTracker spring, float offset, float velocity);
    }

    public interface OnEndListener {
        void onEnd(FlingTracker spring, boolean canceled, float value, float velocity);
    }

    public abstract void start();

    public abstract void cancel();

    public abstract boolean isRunning();
}
