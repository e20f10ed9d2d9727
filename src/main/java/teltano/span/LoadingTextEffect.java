/*
 * Plays a two-stage loading effect on a weakly held TextView. startLoading runs a ColorFadeEffect
 * over the configured stops, and when that ends EffectStarter is run after layout to start the
 * looping highlight. The animator field holds the timer of the latest stage started, so
 * stopLoading stops whichever stage that is. setCallback requests a stop; the next highlight tick
 * then plays a short pulse through playPulse, which ends by calling stopLoading. Only STATE_IDLE
 * and STATE_DONE are assigned, and once done the highlight stage is never started again.
 */
package teltano.span;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.text.Spannable;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import app.callback.PairCallback;

import com.torviria.core.utils.ResUtils;
import com.torviria.widget.teltano.R;
import com.torviria.widget.teltano.effect.ColorFadeEffect;

import java.lang.ref.WeakReference;

import teltano.animation.FloatTimer;
import teltano.animation.TimedAnimator;
import teltano.animation.TimerListener;
import teltano.layout.LayoutUtils;
import style.ChartOptions;

/**
 * Plays a loading effect over a range of a {@link TextView}'s text and, once
 * it ends, hands the loaded range and any following text to a callback.
 */
public class LoadingTextEffect {
    final ChartOptions config;
    TimedAnimator<Float> animator;
    PairCallback callback;
    /**
     * The view is held weakly so the effect does not keep it alive. Each callback rereads it and
     * returns early if it has been collected.
     */
    final WeakReference<TextView> viewRef;

    public LoadingTextEffect(ChartOptions config, TextView view) {
        this.viewRef = new WeakReference<>(view);
        this.config = config;
    }

    int state = STATE_IDLE;
    private float progress = -1f;

    final static int STATE_IDLE = 1;
    final static int STATE_DONE = 2;
    /**
     * Set by setCallback and read on each highlight tick in EffectStarter.ProgressListener, which
     * turns it into STATE_DONE.
     */
    boolean stopRequested = false;

    final void playPulse(Spannable text, com.torviria.widget.teltano.effect.HighlightEffect scheduler) {
        // The pulse feeds values from 1.0 to 2.0, linearly over 100 ms, into the same
        // HighlightEffect that the loop was driving.
        ValueAnimator pulse = ValueAnimator.ofFloat(1.0f, 2.0f);
        pulse.setInterpolator(new LinearInterpolator());
        pulse.setDuration(100);
        pulse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                scheduler.apply(text, value);
            }
        });
        pulse.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the pulse, -1 is applied, then stopLoading sets STATE_DONE and stops the
                // loop timer held in animator.
                scheduler.apply(text, -1f);
                stopLoading();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        pulse.start();
    }

    public void startLoading() {
        final TextView view = viewRef.get();
        if (view == null) {
            return;
        }
        // Setting the text again with BufferType.SPANNABLE makes getText return a Spannable, which
        // the cast below and every span effect rely on.
        view.setText(view.getText(), TextView.BufferType.SPANNABLE);
        Spannable text = (Spannable) view.getText();
        final int[] stops = this.config.getStops();
        startEffect(text, stops, new EffectStarter(this, view, stops, text));
    }

    private void startEffect(Spannable text, int[] stops, Runnable onEnd) {
        final TextView view = viewRef.get();
        if (view == null) {
            return;
        }
        int baseColor = this.config.getShadowColor();
        // The fade starts from the view's current default text colour. It ends at the resource
        // text colour when animated, otherwise at the shadow colour.
        final int endColor = this.config.isAnimated()
                ? ResUtils.getColorRes(view.getContext(), R.color.loading_default_text_color)
                : baseColor;

        final ColorFadeEffect scheduler = new ColorFadeEffect(
                view.getTextColors().getDefaultColor(), stops, endColor);

        FloatTimer animator = new FloatTimer(scheduler.getDuration());
        this.animator = animator;
        animator.addListener(new TimerListener<Float>() {
            @Override
            public void onComplete() {
                TextView view = viewRef.get();
                if (view == null) {
                    return;
                }
                scheduler.finish(text);
                // A stop before the fade ends skips the highlight stage. runAfterLayout defers
                // EffectStarter until the view is laid out.
                if (state != STATE_DONE) {
                    LayoutUtils.runAfterLayout(view, onEnd);
                }
            }

            @Override
            public void onProgress(Float value) {
                TextView view = viewRef.get();
                if (view == null) {
                    return;
                }
                scheduler.apply(text, value);
                view.invalidate();
            }
        });
        animator.start();
    }

    public void stopLoading() {
        this.state = STATE_DONE;
        this.animator.stop();
    }

    public void setCallback(PairCallback callback) {
        // Once done, later callbacks are ignored and never receive onPair.
        if (state != STATE_DONE) {
            this.stopRequested = true;
            this.callback = callback;
        }
    }
}
