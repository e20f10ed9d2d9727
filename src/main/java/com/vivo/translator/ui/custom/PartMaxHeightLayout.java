/*
 * Limits the measured size of this RelativeLayout to fractions of the screen. initMaxSize sets
 * maxHeight, and on tablets maxWidth, from the screen-size type of ScreenSizeHelper, or on phones
 * from 75% of the screen height less the partial translation view height. onConfigurationChanged
 * recomputes the tablet limits from the new configuration, and onMeasure clamps the height spec to
 * maxHeight and, on tablets only, the width spec to maxWidth, keeping each measure mode.
 */
package com.vivo.translator.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import app.AppTranslator;

import com.vivo.translator.common.utils.ScreenUtils;
import com.vivo.translator.ui.R;

import app.util.LogUtil2;
import app.util.ScreenSizeHelper;
import app.util.WindowUtil;

public class PartMaxHeightLayout extends RelativeLayout {

    private final String TAG = "PartMaxHeightLayout";
    private float maxHeight;
    private float maxWidth;
    private Context context;
    /**
     * Built from the construction context and reused on every configuration change.
     */
    private ScreenSizeHelper orientationHelper;

    public PartMaxHeightLayout(Context context) {
        super(context);
        this.context = context;
        initMaxSize(context, null);
    }

    public PartMaxHeightLayout(Context context,AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        initMaxSize(context, attrs);
    }

    private void initMaxSize(Context context, AttributeSet attrs) {
        // The context is cast to Activity, so the view must be created with an Activity context or
        // this throws ClassCastException.
        orientationHelper = new ScreenSizeHelper((Activity) this.context);
        if(WindowUtil.isTabletDevice()) {
            // Values outside 0 to 8 match no case and leave both limits as they were, which at
            // construction is 0.
            switch(orientationHelper.getScreenSizeType()) {
                case 0:
                case 1:
                case 2:
                    maxHeight = ScreenUtils.getScreenHeight() * 0.65f;
                    DisplayMetrics metrics = new DisplayMetrics();
                    // In this case the width comes from the default display's metrics through the
                    // window service, not from ScreenUtils as in the other cases.
                    WindowManager wm = (WindowManager) AppTranslator.application.getSystemService(Context.WINDOW_SERVICE);
                    wm.getDefaultDisplay().getMetrics(metrics);
                    maxWidth = metrics.widthPixels * 0.75f;
                    break;
                case 3:
                    maxHeight = ScreenUtils.getScreenHeight() * 0.65f;
                    maxWidth = ScreenUtils.getScreenWidth() * 0.5f;
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    maxHeight = ScreenUtils.getScreenHeight() * 0.46f;
                    maxWidth = ScreenUtils.getScreenWidth() * 0.62f;
                    break;
            }
        } else {
            // Phones set only maxHeight, since onMeasure uses maxWidth only on tablets. Example: a
            // 2400px screen height and a 300px dimension give 2400*0.75 - 300 = 1500.
            maxHeight = ScreenUtils.getScreenHeight() * 0.75f - getResources().getDimension(R.dimen.partial_translation_view_height);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int navBarHeight = WindowUtil.getNavigationBarHeight(context);
        LogUtil2.logInfo(TAG, "onConfigurationChanged"+ScreenUtils.getScreenHeight()
                + " " + newConfig.screenHeightDp + "dpi " + newConfig.screenWidthDp + " "
                + navBarHeight + " " + WindowUtil.getStatusBarHeight());
        // Only tablets recompute; phone limits stay as set at construction. Pixels come from dp *
        // densityDpi / 160, and the height adds the navigation and status bar heights: 800dp at
        // densityDpi 320 is 1600px, and with a 100px navigation bar and a 50px status bar types 0
        // to 2 give (1600+100+50)*0.65 = 1137.5.
        if(WindowUtil.isTabletDevice()) {
            switch(orientationHelper.getScreenSizeType()) {
                case 0:
                case 1:
                case 2:
                    maxHeight = (newConfig.screenHeightDp * (newConfig.densityDpi / 160.0f) + navBarHeight
                            + WindowUtil.getStatusBarHeight()) * 0.65f;
                    maxWidth = newConfig.screenWidthDp * (newConfig.densityDpi / 160.0f) * 0.75f;
                    break;
                case 3:
                    maxHeight = (newConfig.screenHeightDp *
                            (newConfig.densityDpi / 160.0f) + navBarHeight
                            + WindowUtil.getStatusBarHeight()) * 0.65f;
                    maxWidth = newConfig.screenWidthDp * (newConfig.densityDpi / 160.0f) * 0.5f;
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    maxHeight = (newConfig.screenHeightDp * (newConfig.densityDpi / 160.0f)
                            + navBarHeight + WindowUtil.getStatusBarHeight()) * 0.46f;
                    maxWidth = newConfig.screenWidthDp * (newConfig.densityDpi / 160.0f) * 0.62f;
                    break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LogUtil2.logInfo(TAG, "onMeasure");
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
       LogUtil2.logInfo(TAG, "onMeasure" + heightSize+" "
               + maxHeight + " " + widthSize + " " + maxWidth);
        // The clamp truncates to int and keeps the parent's mode, so a 2000px EXACTLY height
        // against maxHeight 1137.5 becomes EXACTLY 1137.
        heightSize = heightSize > maxHeight ? (int) maxHeight : heightSize;
        widthSize = widthSize > maxWidth ? (int) maxWidth : widthSize;
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
        int limitedWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode);
        // Phones pass the original width spec, so only the height limit applies there.
        if (WindowUtil.isTabletDevice()) {
            super.onMeasure(limitedWidthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }
}
