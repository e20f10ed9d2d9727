package app.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Runs a loading animation (a view animation resource, repeated) on a spinner view.
 */
public class LoadingAnimator {
    private final View target;
    private final Animation animation;

    /**
     * @param animRes  the animation resource (e.g. a rotation)
     * @param duration one cycle in milliseconds
     */
    public LoadingAnimator(Context context, View target, int animRes, long duration) {
        this.target = target;
        this.animation = AnimationUtils.loadAnimation(context, animRes);
        this.animation.setDuration(duration);
        this.animation.setRepeatCount(Animation.INFINITE);
    }

    public void setStartDelay(long delay) {
        animation.setStartOffset(delay);
    }

    public void start() {
        if (target != null) {
            target.startAnimation(animation);
        }
    }

    public void stop() {
        if (target != null) {
            target.clearAnimation();
        }
        animation.cancel();
    }
}
