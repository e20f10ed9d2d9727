/*
 * Inflates a loading layout into this LinearLayout, forces its progress bar visible through
 * VisibilityUtils and applies ViewUtils' default style to it. The view offers only constructors,
 * so all of this setup happens once, when it is built.
 */
package com.vivo.translator.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vivo.camerascan.utils.VisibilityUtils;
import com.vivo.translator.R;

import ui.ViewUtils;

public class LoadingView extends LinearLayout {

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // With this view as root, the layout's children are attached here and the lookups search
        // them.
        View rootView = inflate(getContext(), R.layout.loading_view, this);
        ProgressBar progressBar = rootView.findViewById(R.id.progress_bar_view);
        // The bar is made visible explicitly, so it shows whatever visibility the layout file
        // gives it.
        VisibilityUtils.setVisibility(progressBar, View.VISIBLE);
        ViewUtils.applyDefaultStyle(progressBar);
        TextView textView = rootView.findViewById(R.id.message);

    }
}
