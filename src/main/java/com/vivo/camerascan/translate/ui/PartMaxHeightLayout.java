/*
 * Caps a RelativeLayout's measured height, and on tablets also its width, at fractions of the
 * screen chosen by the activity's multi-window state. The limits are computed at construction from
 * ScreenUtils3 screen sizes. On tablets they are recomputed from each new Configuration. onMeasure
 * truncates any larger spec size to the limit while keeping the spec's mode. On phones only the
 * height is capped, and the original width spec is passed through.
 */
package com.vivo.camerascan.translate.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.vivo.camerascan.translate.R;
import com.vivo.camerascan.utils.ScreenUtils3;
import com.vivo.camerascan.utils.MultiWindowHelper;

import com.vivo.camerascan.utils.Logger;

import com.vivo.camerascan.utils.DisplayUtils;

public class PartMaxHeightLayout extends RelativeLayout {

    private final String tag = "PartMaxHeightLayout";
    private Context context;
    /**
     * Reused by onConfigurationChanged to read the window state again after a configuration
     * change.
     */
    private MultiWindowHelper multiWindowHelper;

    /**
     * Stored in pixels as a float and truncated to int when applied in onMeasure.
     */
    private float maxHeight;
    private float maxWidth;

    public PartMaxHeightLayout(Context context) {
        super(context);
        this.context = context;
        initSize(context, null);
    }

    public PartMaxHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSize(context, attrs);
    }

    private void initSize(Context context, AttributeSet attrs) {
        // The constructor context must be an Activity, otherwise this cast throws
        // ClassCastException.
        multiWindowHelper = new MultiWindowHelper((Activity) this.context);

        if (DisplayUtils.isTablet()) {
            MultiWindowHelper.ActivityWindowState state = multiWindowHelper.getWindowState();
            // States not listed here leave both limits unchanged, which is 0 during construction.
            switch (state) {
                case LANDSCAPE_ONE_THIRD:
                case LANDSCAPE_ONE_SECOND:
                case LANDSCAPE_TWO_THIRDS:
                    // In the landscape split states, each limit is 75% of the matching screen
                    // dimension.
                    maxHeight = ScreenUtils3.getScreenHeight() * 0.75f;
                    maxWidth = ScreenUtils3.getScreenWidth() * 0.75f;
                    break;
                case LANDSCAPE_FULL_SCREEN:
                    maxHeight = ScreenUtils3.getScreenHeight() * 0.75f;
                    // In landscape full screen, only half of the width is allowed while the height
                    // keeps 75%.
                    maxWidth = ScreenUtils3.getScreenWidth() * 0.5f;
                    break;
                case PORTRAIT_FULL_SCREEN:
                case PORTRAIT_ONE_THIRD:
                case PORTRAIT_ONE_SECOND:
                case PICTURE_MODE:
                case PORTRAIT_TWO_THIRDS:
                    // 高度占46%,宽度占62%
                    maxHeight = ScreenUtils3.getScreenHeight() * 0.46f;
                    maxWidth = ScreenUtils3.getScreenWidth() * 0.62f;
                    break;
                default:
                    break;
            }
            // The return skips the phone-only height rule below, so tablets use only the
            // window-state fractions.
            return;
        }

        // 非平板时只限制高度
        maxHeight = ScreenUtils3.getScreenHeight() * 0.75f - getResources().getDimension(R.dimen.partial_translation_view_height);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.log(tag, "onConfigurationChanged" +
                ScreenUtils3.getScreenHeight() + " " +
                newConfig.screenHeightDp + "dpi " +
                newConfig.screenWidthDp + " " +
                DisplayUtils.getStatusBarHeight() + " " +
                DisplayUtils.getNavigationBarHeight(context));

        // Only tablets recompute the limits here. On phones the construction-time limits remain in
        // place.
        if (DisplayUtils.isTablet()) {
            MultiWindowHelper.ActivityWindowState state = multiWindowHelper.getWindowState();
            switch (state) {
                case LANDSCAPE_ONE_THIRD:
                case LANDSCAPE_ONE_SECOND:
                case LANDSCAPE_TWO_THIRDS:
                    // Pixels are rebuilt from dp as dp * densityDpi / 160, then the status and
                    // navigation bar heights are added before scaling. For example, 800 dp at 320
                    // dpi is 1600 px; plus 80 and 120 px of bars gives 1800, and 75% of that is
                    // 1350.
                    maxHeight = ((newConfig.screenHeightDp * (newConfig.densityDpi / 160.0f)) + DisplayUtils.getStatusBarHeight() +
                            DisplayUtils.getNavigationBarHeight(context))
                            * 0.75f;
                    // Width is converted the same way but without adding bar sizes.
                    maxWidth = ((newConfig.screenWidthDp) * (newConfig.densityDpi / 160.0f)) * 0.75f;
                    break;
                case LANDSCAPE_FULL_SCREEN:
                    maxHeight = ((newConfig.screenHeightDp * (newConfig.densityDpi / 160.0f)) + DisplayUtils.getStatusBarHeight() +
                            DisplayUtils.getNavigationBarHeight(context))
                            * 0.75f;
                    maxWidth = ((newConfig.screenWidthDp) * (newConfig.densityDpi / 160.0f)) * 0.5f;
                    break;
                case PICTURE_MODE:
                case PORTRAIT_FULL_SCREEN:
                case PORTRAIT_ONE_THIRD:
                case PORTRAIT_ONE_SECOND:
                case PORTRAIT_TWO_THIRDS:
                    // 高度占46%,宽度占62%
                    maxHeight = ((newConfig.screenHeightDp * (newConfig.densityDpi / 160.0f)) + DisplayUtils.getStatusBarHeight() +
                            DisplayUtils.getNavigationBarHeight(context))
                            * 0.46f;
                    maxWidth = ((newConfig.screenWidthDp) * (newConfig.densityDpi / 160.0f)) * 0.62f;
                    break;
                default:
                    break;
            }
            return;
        }
    }

    // 设置最大宽高
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.log(tag, "onMeasure");
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightModel = View.MeasureSpec.getMode(heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int widthModel = View.MeasureSpec.getMode(widthMeasureSpec);
        Logger.log(tag, "onMeasure" +
                height + " " + maxHeight + " " + width + " " + maxWidth);
        // A spec size at or below the limit passes unchanged. A larger one is truncated, so 1600
        // against a 1350.75 limit becomes 1350.
        height = height <= maxHeight ? height : (int) maxHeight;
        width = width <= maxWidth ? width : (int) maxWidth;
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, heightModel);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, widthModel);
        if (DisplayUtils.isTablet()) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        // On phones the width spec is passed as received, and only the height spec is capped.
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
