/*
 * Sorts the window an activity occupies into one of nine states: full screen in either
 * orientation, picture-in-picture, or a third, half or two thirds of the screen in split mode.
 * Outside multi-window mode only the configuration orientation decides. Inside it, the app's
 * current pixel size is compared with the display's real size to find what share of the long edge
 * the window covers.
 */
package com.vivo.translator.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.WindowManager;


public class MultiWindowHelper {


    private Activity activity;

    public MultiWindowHelper(Activity activity) {
        this.activity = activity;
    }

    public enum ActivityWindowState {
        LANDSCAPE_ONE_THIRD,//横屏1/3
        LANDSCAPE_ONE_SECOND,//横屏1/2
        LANDSCAPE_TWO_THIRDS,//横屏2/3
        LANDSCAPE_FULL_SCREEN,//横屏全屏
        PORTRAIT_ONE_THIRD,//竖屏1/3
        PORTRAIT_ONE_SECOND,//竖屏1/2
        PORTRAIT_TWO_THIRDS,//竖屏2/3
        PORTRAIT_FULL_SCREEN,//竖屏全屏
        PICTURE_MODE
    }

    public ActivityWindowState getWindowState() {
        ActivityWindowState activityWindowState;
        // With no activity, the state defaults to portrait full screen.
        if (activity == null) {
            return ActivityWindowState.PORTRAIT_FULL_SCREEN;
        }
        if (!activity.isInMultiWindowMode()) {
            activity.getResources().getConfiguration();
            if (activity.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT) {
                activityWindowState = ActivityWindowState.PORTRAIT_FULL_SCREEN;
            } else {
                activityWindowState = ActivityWindowState.LANDSCAPE_FULL_SCREEN;
            }
        } else {
            // Picture-in-picture is checked only in multi-window mode, and it takes precedence
            // over any size ratio.
            if (activity.isInPictureInPictureMode()) {
                return ActivityWindowState.PICTURE_MODE;
            }
            Rect bounds = new Rect();
            Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            bounds.set(0, 0, point.x, point.y);
            // Real size includes the system bars, so the long and short edges come from the whole
            // panel whatever its rotation.
            int screenLongHeight = Math.max(bounds.width(), bounds.height());
            int screenMinWidth = Math.min(bounds.width(), bounds.height());
            int currentHeight = activity.getResources().getDisplayMetrics().heightPixels;
            int currentWidth = activity.getResources().getDisplayMetrics().widthPixels;
            // The window counts as portrait only when it is exactly as wide as the display's short
            // edge; any other width counts as landscape, and width instead of height is then
            // measured against the long edge.
            if (currentWidth == screenMinWidth) {//竖屏
                double percent = ((float) currentHeight / screenLongHeight) * 100;
                // The bands are over 20 up to 40 percent for a third, over 40 up to 60 for a half,
                // and over 60 below 80 for two thirds; 20 or less and 80 or more fall to full
                // screen. For example, 1100 of 2400 px is about 45.8 percent, which gives one
                // half.
                if (percent > 20 && percent <= 40) {
                    activityWindowState = ActivityWindowState.PORTRAIT_ONE_THIRD;
                } else if (percent > 40 && percent <= 60) {
                    activityWindowState = ActivityWindowState.PORTRAIT_ONE_SECOND;
                } else if (percent > 60 && percent < 80) {
                    activityWindowState = ActivityWindowState.PORTRAIT_TWO_THIRDS;
                } else {
                    activityWindowState = ActivityWindowState.PORTRAIT_FULL_SCREEN;
                }
            } else {//横屏
                double percent = ((float) currentWidth / screenLongHeight) * 100;
                if (percent > 20 && percent <= 40) {
                    activityWindowState = ActivityWindowState.LANDSCAPE_ONE_THIRD;
                } else if (percent > 40 && percent <= 60) {
                    activityWindowState = ActivityWindowState.LANDSCAPE_ONE_SECOND;
                } else if (percent > 60 && percent < 80) {
                    activityWindowState = ActivityWindowState.LANDSCAPE_TWO_THIRDS;
                } else {
                    activityWindowState = ActivityWindowState.LANDSCAPE_FULL_SCREEN;
                }
            }
        }
        return activityWindowState;
    }

}
