/*
 * Sorts the activity's current window into an integer size type. Outside split mode the type
 * follows orientation: portrait gives 7 and landscape 3. In freeform mode it is 8. Otherwise the
 * window size is compared with the long side of the real display and bucketed into 0 to 2 or 4 to
 * 6. A null activity gives 7.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.WindowManager;

public class ScreenSizeHelper {

    private Activity activity;

    public ScreenSizeHelper(Activity activity) {
        this.activity = activity;
    }

    public int getScreenSizeType() {
        int screenSizeType = 7;
        if (activity == null) {
            return screenSizeType;
        }
        if (!ViewUtilsKt.isInSplitMode(activity)) {
            Configuration configuration = activity.getResources().getConfiguration();
            int orientation = activity.getResources().getConfiguration().orientation;
            screenSizeType = orientation == Configuration.ORIENTATION_PORTRAIT ? 7 : 3;
        } else {
            if (FreeformUtils.isInFreeformMode(activity)) {
                screenSizeType = 8;
            } else {
                Rect maxWindowBounds = new Rect();
                WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                Display defaultDisplay = windowManager.getDefaultDisplay();
                Point point = new Point();
                defaultDisplay.getRealSize(point);
                maxWindowBounds.set(0, 0, point.x, point.y);
                // The real display size is normalised so that maxHeight is the long side and
                // maxWidth the short side, whatever the current rotation.
                int maxHeight = Math.max(maxWindowBounds.width(), maxWindowBounds.height());
                int maxWidth = Math.min(maxWindowBounds.width(), maxWindowBounds.height());
                int height = activity.getResources().getDisplayMetrics().heightPixels;
                int width = activity.getResources().getDisplayMetrics().widthPixels;
                // share of the long screen side taken by the window, in percent
                if (width == maxWidth) {
                    // When the window spans the full short side its height decides: on a 1080 by
                    // 2400 display a 1080 by 1200 window gives 50 and type 5.
                    float heightRatio = ((float) height / maxHeight) * 100;
                    // Ratios of 20 or less, or of 80 and more, match no bucket and leave the
                    // default 7.
                    if (heightRatio > 20 &&
                            heightRatio <= 40) {
                        screenSizeType = 4;
                    } else if (heightRatio > 40 &&
                            heightRatio <= 60) {
                        screenSizeType = 5;
                    } else if (heightRatio > 60 &&
                            heightRatio < 80) {
                        screenSizeType = 6;
                    }
                } else {
                    // Otherwise width is measured against the long side, so a window 1200 pixels
                    // wide on the same display gives 50 and type 1.
                    float widthRatio = ((float) width / maxHeight) * 100;
                    if (widthRatio > 20 &&
                            widthRatio <= 40) {
                        screenSizeType = 0;
                    } else if (widthRatio > 40 &&
                            widthRatio <= 60) {
                        screenSizeType = 1;
                    } else if (widthRatio > 60 &&
                            widthRatio < 80) {
                        screenSizeType = 2;
                    }
                }
            }
        }
        return screenSizeType;
    }
}
