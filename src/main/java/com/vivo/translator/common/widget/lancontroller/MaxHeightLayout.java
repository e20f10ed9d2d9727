/*
 * Caps the height a FrameLayout offers its children, using a maxHeight computed from the screen or
 * from fixed dp values. updateMaxHeight sets it at construction by device type, orientation and
 * multi-window state; onConfigurationChanged recomputes it and requests layout; onMeasure applies
 * it; setMaxHeight overrides it. In FLOAT mode, set through setLanOptions, recomputation is
 * skipped and measuring always limits to maxHeight.
 */
package com.vivo.translator.common.widget.lancontroller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.translator.common.utils.MultiWindowHelper;

import ui.DensityUtils;
import ui.DisplayUtils;

/**
 * 限制最大高度的FrameLayout，最大高度根据设备类型和窗口状态计算
 */
public class MaxHeightLayout extends FrameLayout {
    private final String logTag = "MaxHeightLayout";
    private Context context;
    private LanOptions lanOptions;

    private MultiWindowHelper windowHelper;

    /**
     * Starts at 72% of the system display height, e.g. 1728 px on a 2400 px screen, before any
     * constructor code runs.
     */
    private int maxHeight = (int) (getScreenHeight() * 0.72f);

    public MaxHeightLayout(Context context) {
        super(context);
        this.context = context;
        updateMaxHeight();
    }

    public MaxHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        updateMaxHeight();
    }

    public MaxHeightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        updateMaxHeight();
    }

    public MaxHeightLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        updateMaxHeight();
    }

    /**
     * Constructors call this before setLanOptions can run, so lanOptions is still null and the
     * FLOAT check never returns here; the context must be an Activity or the cast throws.
     */
    private void updateMaxHeight() {
        if (lanOptions == LanOptions.FLOAT) {
            return;
        }
        windowHelper = new MultiWindowHelper((Activity)context);


        if (!DisplayUtils.isPad()) {
            // Phones: 72% of the screen height, minus the status bar height in landscape; in
            // small-window mode the subtraction also needs Android R or later and a visible status
            // bar. Example: 1080 px tall in landscape with an 80 px bar gives 777 - 80 = 697.
            maxHeight = (int) (getScreenHeight() * 0.72f);
            int statusBarHeight = DisplayUtils.getStatusBarHeight(context);
            int orientation = context.getResources().getConfiguration().orientation;
            if (DisplayUtils.isSmallWindowMode()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && DisplayUtils.isStatusBarShowing(context) && orientation != Configuration.ORIENTATION_PORTRAIT) {
                    maxHeight -= statusBarHeight;
                }
            } else {
                if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                    maxHeight -= statusBarHeight;
                }
            }
        } else {
            // Pads: split and picture modes use 72% of the screen height, PORTRAIT_ONE_THIRD 75%
            // of 284dp and other states 86% of 514dp, which at density 2 are 426 px and 884 px.
            MultiWindowHelper.ActivityWindowState state = windowHelper.getWindowState();
            switch (state) {
                case PICTURE_MODE:
                case LANDSCAPE_ONE_THIRD:
                case LANDSCAPE_ONE_SECOND:
                    maxHeight = (int) (getScreenHeight() * 0.72f);
                    break;
                case PORTRAIT_ONE_THIRD:
                    maxHeight = (int) (DensityUtils.dpToPx(getContext(), 284.0f) * 0.75f);
                    break;
                default:
                    maxHeight = (int) (DensityUtils.dpToPx(getContext(), 514.0f) * 0.86f);
                    break;
            }
        }
    }

    /**
     * Gets the screen height of the current device.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (lanOptions == LanOptions.FLOAT) {
            return;
        }

        DisplayMetrics  dm = Resources.getSystem().getDisplayMetrics();
        if (!DisplayUtils.isPad()) {
            // Phone heights here come from screenHeightDp scaled by the system density, without
            // the status bar subtraction done in updateMaxHeight; e.g. 800dp at density 3 gives
            // 1728 px.
            maxHeight = (int) (newConfig.screenHeightDp * 0.72 * dm.density);
        } else {
            MultiWindowHelper.ActivityWindowState state = windowHelper.getWindowState();
            switch (state) {
                case PICTURE_MODE:
                case LANDSCAPE_ONE_THIRD:
                case LANDSCAPE_ONE_SECOND:
                    maxHeight = (int) (newConfig.screenHeightDp * 0.72 * dm.density);
                    break;
                case PORTRAIT_ONE_THIRD:
                    maxHeight = (int) (DensityUtils.dpToPx(getContext(), 284.0f) * 0.75f);
                    break;
                default:
                    maxHeight = (int) (DensityUtils.dpToPx(getContext(), 514.0f) * 0.86f);
                    break;
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // FLOAT always measures with AT_MOST maxHeight, whatever the parent offers.
        if (lanOptions == LanOptions.FLOAT) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
        } else {
            if (!DisplayUtils.isPad()) {
                // Phones keep the parent's mode and only shrink a larger size: EXACTLY 2000 with
                // maxHeight 1728 becomes EXACTLY 1728, while 1500 passes through unchanged.
                int newHeightMeasureSpec = height > maxHeight
                        ? MeasureSpec.makeMeasureSpec(maxHeight, heightMode)
                        : heightMeasureSpec;
                super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
            } else { // Pad 界面适配
                MultiWindowHelper.ActivityWindowState state = windowHelper.getWindowState();
                switch (state) {
                    case PICTURE_MODE:
                    case LANDSCAPE_ONE_THIRD:
                    case LANDSCAPE_ONE_SECOND:
                        int newHeightMeasureSpec = height > maxHeight
                                ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
                                : heightMeasureSpec;
                        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
                        break;
                    default:
                        // Other pad states measure children against AT_MOST maxHeight, then force
                        // this layout to the parent's width size and exactly maxHeight, even when
                        // the children are shorter.
                        int newMaxHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                        super.onMeasure(widthMeasureSpec, newMaxHeightSpec);
                        setMeasuredDimension(widthSize, maxHeight);
                        break;
                }
            }
        }
    }

    public void setLanOptions(LanOptions options) {
        lanOptions = options;
    }

    /**
     * The value lasts until the next configuration change recomputes it, except in FLOAT mode,
     * where onConfigurationChanged returns early.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }
}
