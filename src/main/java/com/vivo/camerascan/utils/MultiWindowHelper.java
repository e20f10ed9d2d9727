/*
 * Works out which window layout an activity is shown in. Outside multi-window mode only
 * orientation decides, so the result is a full-screen state. In multi-window mode,
 * picture-in-picture is checked first. Otherwise the window's pixel size is compared with the
 * device's real display size to pick a one-third, one-half or two-thirds band. The result is read
 * fresh on each call, with no caching, so it follows the activity's current configuration.
 */
package com.vivo.camerascan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.WindowManager;

public class MultiWindowHelper {
    private Activity activity = null;

    /**
     * A null activity is accepted; getWindowState then reports PORTRAIT_FULL_SCREEN.
     */
    public MultiWindowHelper(Activity act) {
        activity = act;
    }

    /**
     * 根据多窗口状态及窗口占屏幕的比例返回当前窗口状态
     */
    public ActivityWindowState getWindowState() {
        if (activity == null) {
            return ActivityWindowState.PORTRAIT_FULL_SCREEN;
        }

        // Outside multi-window mode the size bands are skipped and only the configuration
        // orientation picks portrait or landscape full screen.
        if (!activity.isInMultiWindowMode()) {
            activity.getResources().getConfiguration();
            //如果是全屏
            if (activity.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT) {
                return ActivityWindowState.PORTRAIT_FULL_SCREEN;
            } else {
                return ActivityWindowState.LANDSCAPE_FULL_SCREEN;
            }
        }
        //如果是Picture in picture模式
        if (activity.isInPictureInPictureMode()) {
            return ActivityWindowState.PICTURE_MODE;
        }

        // The real display size is normalised so realWidth is always the long side and realHeight
        // the short side, whatever the current rotation.
        Rect bounds = new Rect();
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        bounds.set(0, 0, point.x, point.y);
        int realWidth = Math.max(bounds.width(), bounds.height());
        int realHeight = Math.min(bounds.width(), bounds.height());

        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // When the window's width equals the device's short side, the window is treated as a
        // portrait split and its height is compared with the long side.
        if (screenWidth == realHeight) { //竖屏
            // For example, a 1200 px tall window on a 2400 px long display gives 50, which falls
            // in the 40–60 band and returns PORTRAIT_ONE_SECOND; exactly 80 matches no band.
            float percent = (float) screenHeight / realWidth * 100;
            if (percent > 20 && percent <= 40) {
                return ActivityWindowState.PORTRAIT_ONE_THIRD;
            } else if (percent > 40 && percent <= 60) {
                return ActivityWindowState.PORTRAIT_ONE_SECOND;
            } else if (percent > 60 && percent < 80) {
                return ActivityWindowState.PORTRAIT_TWO_THIRDS;
            }
        } else {
            // In the landscape branch the window width is measured against the long side; any
            // share at or below 20 or at or above 80 falls to LANDSCAPE_FULL_SCREEN.
            float percent = (float) screenWidth / realWidth * 100;
            if (percent > 20 && percent <= 40) {
                return ActivityWindowState.LANDSCAPE_ONE_THIRD;
            } else if (percent > 40 && percent <= 60) {
                return ActivityWindowState.LANDSCAPE_ONE_SECOND;
            } else if (percent > 60 && percent < 80) {
                return ActivityWindowState.LANDSCAPE_TWO_THIRDS;
            } else {
                return ActivityWindowState.LANDSCAPE_FULL_SCREEN;
            }
        }
        // Portrait ratios outside every band return PORTRAIT_FULL_SCREEN.
        return ActivityWindowState.PORTRAIT_FULL_SCREEN;
    }

    public enum ActivityWindowState {
        LANDSCAPE_ONE_THIRD,
        LANDSCAPE_ONE_SECOND,
        LANDSCAPE_TWO_THIRDS,
        LANDSCAPE_FULL_SCREEN,
        PORTRAIT_ONE_THIRD,
        PORTRAIT_ONE_SECOND,
        PORTRAIT_TWO_THIRDS,
        PORTRAIT_FULL_SCREEN,
        PICTURE_MODE
    }
}
