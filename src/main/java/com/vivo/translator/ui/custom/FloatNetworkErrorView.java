/*
 * Error panel for a missing network: it inflates its layout into itself, keeps the icon and
 * message views, and wires the settings button to PackageUtil.openSettings. startAnimation plays
 * the icon only when its drawable is an Animatable2, and setContent swaps the message text by
 * string resource.
 */
package com.vivo.translator.ui.custom;

import android.content.Context;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vivo.translator.ui.R;

import app.AppTranslator;
import app.util.NightModeUtil;
import app.util.PackageUtil;

/**
 * Filename: FloatNetworkErrorView
 * Description: error view when the network is unavailable
 */
public class FloatNetworkErrorView extends ConstraintLayout {
    private ImageView iconView;
    private TextView contentView;

    public FloatNetworkErrorView(Context context) {
        this(context, null);
    }

    public FloatNetworkErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatNetworkErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout's views to this ConstraintLayout, and
        // the ids are then looked up in the returned view.
        View view = inflate(getContext(), R.layout.float_network_error_view, this);
        iconView = view.findViewById(R.id.iv);
        contentView = view.findViewById(R.id.tv_content);
        NightModeUtil.forbidViewNightMode(iconView, 0);
        view.findViewById(R.id.btn_set).setOnClickListener(v -> onSettingsClick(v));
    }

    /**
     * Static and ignores the clicked view; it passes the application object rather than this
     * view's context.
     */
    private static void onSettingsClick(View v) {
        PackageUtil.openSettings(AppTranslator.application);
    }

    public void startAnimation() {
        // Any other drawable type, or a null drawable, makes this a no-op, since instanceof is
        // false for null.
        Drawable drawable = iconView.getDrawable();
        if (drawable instanceof Animatable2) {
            Animatable2 animatable2 = (Animatable2) drawable;
            animatable2.start();
        }
    }

    /**
     * Set error view content.
     */
    public void setContent(int resId) {
        contentView.setText(resId);
    }
}
