/*
 * Error panel for a failed translation: it inflates its layout, keeps the icon, and forwards taps
 * on the retry button to a RetryClickListener registered with setRetryOnClick. startAnimation
 * plays the icon only when its drawable is an Animatable2.
 */
package com.vivo.translator.ui.custom;

import android.content.Context;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vivo.translator.ui.R;

/**
 * Filename: FloatTranslateErrorView
 * Description: error view when translating
 */
public class FloatTranslateErrorView extends LinearLayout {
    private ImageView iconView;
    /**
     * Set through setRetryOnClick; while null, retry taps do nothing.
     */
    private RetryClickListener retryListener;

    public FloatTranslateErrorView(Context context) {
        this(context, null);
    }

    public FloatTranslateErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatTranslateErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.float_translate_error_view, this);
        iconView = view.findViewById(R.id.iv);
        view.findViewById(R.id.btn_retry).setOnClickListener(v -> onRetryClick(v));
    }

    private void onRetryClick(View v) {
        if (retryListener != null) {
            retryListener.onRetry();
        }
    }

    /**
     * A non-animatable or null drawable leaves this a no-op.
     */
    public void startAnimation() {
        Drawable drawable = iconView.getDrawable();
        if (drawable instanceof Animatable2) {
            Animatable2 animatable2 = (Animatable2) drawable;
            animatable2.start();
        }
    }

    /**
     * Replaces any earlier listener; passing null turns retry taps off.
     */
    public void setRetryOnClick(RetryClickListener listener) {
        this.retryListener = listener;
    }

    /**
     * Callback for retry taps; the caller decides what retrying does.
     */
    public interface RetryClickListener {
        void onRetry();
    }
}
