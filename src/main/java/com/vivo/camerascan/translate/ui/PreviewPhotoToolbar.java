/*
 * Caps the measured height of a horizontal toolbar layout on tablets at 100 dp in portrait and 116
 * dp in landscape. The cap is computed when the view is constructed and recomputed on every
 * configuration change. On phones toolbarHeight stays 0, so onMeasure passes the parent's spec
 * through unchanged.
 */
package com.vivo.camerascan.translate.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.vivo.camerascan.utils.DensityUtils;
import com.vivo.camerascan.utils.DisplayUtils;

public class PreviewPhotoToolbar extends LinearLayout {
    /**
     * Stored in pixels. A value of 0 means no cap is applied.
     */
    private int toolbarHeight;
    /**
     * Stored during construction so onConfigurationChanged can convert dp to pixels later.
     */
    private Context context;

    public PreviewPhotoToolbar(Context context) {
        super(context);
        updateToolbarHeight(context);
    }

    public PreviewPhotoToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateToolbarHeight(context);
    }

    private void updateToolbarHeight(Context context) {
        this.context = context;
        Configuration configuration = context.getResources().getConfiguration();
        if (DisplayUtils.isTablet()) {
            // The orientation is read from the current resources, since no configuration change
            // has been delivered yet.
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                toolbarHeight = DensityUtils.dp2px(context, 100f);
            } else {
                toolbarHeight = DensityUtils.dp2px(context, 116F);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (DisplayUtils.isTablet()) {
            // The new configuration's orientation is used here rather than the resources, so the
            // cap matches the orientation being switched to.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                toolbarHeight = DensityUtils.dp2px(context, 100f);
            } else {
                toolbarHeight = DensityUtils.dp2px(context, 116F);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // The cap applies to the height spec, so a taller spec becomes AT_MOST toolbarHeight. 116 dp
        // at density 3 is 348 px, so a 1080 px height becomes AT_MOST 348.
        if (toolbarHeight > 0 && heightSize > toolbarHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(toolbarHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
