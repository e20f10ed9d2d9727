/*
 * Inflates a translation-error panel into this LinearLayout, keeps its error image for later
 * animation and wires its retry button to a static click handler. A RetryClickListener can be
 * stored in a field through setRetryOnClick.
 */
package com.vivo.translator.view.custom;

import android.content.Context;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vivo.translator.R;

public class FloatTranslateErrorView extends LinearLayout {

    private ImageView imageView;
    private RetryClickListener retryListener;

    public FloatTranslateErrorView(Context context) {
        this(context, null);
    }

    public FloatTranslateErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatTranslateErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // With this view as root, inflate attaches the layout's children here and returns this
        // view, so the lookups search its own children.
        View rootView = inflate(getContext(), R.layout.float_translate_error_layout, this);
        imageView = rootView.findViewById(R.id.img_error);
        rootView.findViewById(R.id.btn_retry).setOnClickListener(v -> onRetryClick(v));
    }

    private static void onRetryClick(View view) {
    }

    public void startAnimation() {
        Drawable drawable = imageView.getDrawable();
        // Only drawables implementing Animatable2, such as animated vectors, are started; a static
        // or null drawable is left as it is.
        if (drawable instanceof Animatable2) {
            ((Animatable2) drawable).start();
        }
    }

    /**
     * Replaces any earlier listener; passing null clears the stored reference.
     */
    public void setRetryOnClick(RetryClickListener listener) {
        retryListener = listener;
    }

    public interface RetryClickListener {
    }
}
