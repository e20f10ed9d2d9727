/*
 * Limits this LinearLayout's height on tablets to 100dp in portrait or 116dp in landscape.
 * updateHeight sets toolbarHeight from the current orientation at construction,
 * onConfigurationChanged repeats the choice for the new orientation, and onMeasure applies it as a
 * cap.
 */
package com.vivo.translator.ui.custom;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.util.WindowUtil;

public class PreviewPhotoToolbar extends LinearLayout {

    /**
     * In pixels; stays 0 on devices that are not tablets.
     */
    private int toolbarHeight;

    public PreviewPhotoToolbar(Context context) {
        super(context);
        updateHeight(context);
    }

    public PreviewPhotoToolbar(Context context, AttributeSet attrs){
        super(context, attrs);
        updateHeight(context);
    }

    private void updateHeight(Context context) {
        Configuration config = context.getResources().getConfiguration();
        if (WindowUtil.isTabletDevice()) {
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                toolbarHeight = WindowUtil.dpToPx(100);
            } else {
                toolbarHeight = WindowUtil.dpToPx(116);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The new value takes effect from the next measure pass, as nothing here requests a
        // layout.
        super.onConfigurationChanged(newConfig);
        if (WindowUtil.isTabletDevice()) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                toolbarHeight = WindowUtil.dpToPx(100);
            } else {
                toolbarHeight = WindowUtil.dpToPx(116);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: with toolbarHeight at 232px, an EXACTLY 500 spec becomes AT_MOST 232, while a
        // 200 spec passes through unchanged with its own mode.
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // The height is capped at toolbarHeight with AT_MOST when the given height is larger.
        // With toolbarHeight 0 (not a tablet) nothing is capped.
        heightMeasureSpec = toolbarHeight > 0 && sizeHeight > toolbarHeight ? MeasureSpec.makeMeasureSpec(toolbarHeight,
                MeasureSpec.AT_MOST) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
