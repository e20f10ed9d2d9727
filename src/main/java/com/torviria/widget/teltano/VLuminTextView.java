package com.torviria.widget.teltano;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torviria.core.utils.ReflectUtils2;

import app.callback.TextCallback;

import style.ChartOptions;

/**
 * Text view with a loading effect on its text: while loading, the text pulses in alpha. The
 * effect is started by startLoadingEffect and ended through the TextCallback it returns.
 */
public class VLuminTextView extends TextView {
    private static final float PULSE_MIN_ALPHA = 0.35f;

    private ObjectAnimator loadingAnimator;

    public VLuminTextView(Context context) {
        super(context);
    }

    public VLuminTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VLuminTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The vendor framework's View.setNightMode(int); no effect where absent. */
    public void setNightMode(int mode) {
        ReflectUtils2.setNightMode(this, mode);
    }

    /**
     * Starts the pulse (one half-cycle takes options.getDuration() ms; a running pulse is replaced).
     * The returned callback ends it: onText(text, listener) stops the pulse, sets text when it is
     * not null, then calls listener.onComplete() when a listener is given.
     */
    public TextCallback startLoadingEffect(ChartOptions options) {
        stopLoadingEffect();
        final ObjectAnimator animator = ObjectAnimator.ofFloat(this, ALPHA, 1f, PULSE_MIN_ALPHA);
        animator.setDuration(options == null ? 500 : options.getDuration());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        loadingAnimator = animator;
        animator.start();
        return (text, listener) -> {
            // A callback of an effect that was already replaced leaves the newer one running.
            if (loadingAnimator == animator) {
                stopLoadingEffect();
            } else {
                animator.cancel();
            }
            if (text != null) {
                setText(text);
            }
            if (listener != null) {
                listener.onComplete();
            }
        };
    }

    private void stopLoadingEffect() {
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
        setAlpha(1f);
    }
}
