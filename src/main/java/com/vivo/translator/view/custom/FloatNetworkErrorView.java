/*
 * Inflates a network-error panel into this LinearLayout and exposes setters a caller uses to start
 * the error image animation, change the message and show or hide the retry button. The child views
 * are looked up once in the constructor and held in fields, so every public method depends on
 * construction having finished. The open-network-setting button calls NetworkUtils.refresh with
 * the application instance rather than with anything from the clicked view.
 */
package com.vivo.translator.view.custom;

import android.content.Context;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.translator.R;
import com.vivo.translator.TranslateApplication;
import com.vivo.translator.utils.NetworkUtils;

public class FloatNetworkErrorView extends LinearLayout {

    private ImageView imageView;
    private TextView contentText;
    private Button retryButton;

    public FloatNetworkErrorView(Context context) {
        this(context, null);
    }

    public FloatNetworkErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatNetworkErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Because this view is passed as the root, inflate attaches the layout's views under it
        // and returns this view, so the lookups below search its own children.
        View rootView = inflate(getContext(), R.layout.float_network_error_layout, this);
        imageView = rootView.findViewById(R.id.img_error);
        contentText = rootView.findViewById(R.id.tv_content);
        rootView.findViewById(R.id.btn_open_net_setting).setOnClickListener(v -> onRetryClick(v));
        retryButton = rootView.findViewById(R.id.btn_retry);
    }

    /**
     * Static and ignoring its argument, so the refresh depends only on the application instance
     * and touches no state of this view.
     */
    private static void onRetryClick(View view) {
        NetworkUtils.refresh(TranslateApplication.getInstance());
    }

    public void startAnimation() {
        Drawable drawable = imageView.getDrawable();
        // The animation starts only when the drawable implements Animatable2, such as an animated
        // vector; a plain bitmap or a null drawable fails the instanceof check and nothing
        // happens.
        if (drawable instanceof Animatable2) {
            ((Animatable2) drawable).start();
        }
    }

    /**
     * The argument is a string resource id, not text; TextView.setText(int) resolves it through
     * the resources.
     */
    public void setContent(int right) {
        contentText.setText(right);
    }

    public void setRetryBtnVisible(boolean mShowBtn) {
        // GONE rather than INVISIBLE, so a hidden button takes up no space in the layout.
        retryButton.setVisibility(mShowBtn ? View.VISIBLE : View.GONE);
    }
}
