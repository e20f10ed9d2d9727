/*
 * Classifies how much of the screen an activity's window covers.
 */
package app.translator.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.WindowManager;

/**
 * Returns a code from 0 to 8 that depends on whether the activity is in multi-window or freeform
 * mode and what fraction of the physical display it takes. A null activity, a full-screen portrait
 * window, or a fraction outside 20–80 percent all give 7. A full-screen landscape window gives 3,
 * and freeform gives 8.
 */
public class ScreenSizeHelper {
    private Activity activity;

    public ScreenSizeHelper(Activity activity) {
        this.activity = activity;
    }

    public int getScreenCategory() {
        Activity current = this.activity;
        if (current == null) {
            return 7;
        }
        if (!WindowUtilsKt.isInMultiWindowOrFreeform(current)) {
            this.activity.getResources().getConfiguration();
            return this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 7 : 3;
        }
        if (FreeFormUtils.isFreeFormMode(this.activity)) {
            return 8;
        }
        Rect rect = new Rect();
        Display defaultDisplay = ((WindowManager) this.activity.getSystemService("window")).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getRealSize(point);
        rect.set(0, 0, point.x, point.y);
        // The real display size is compared orientation-free, through its longer and shorter
        // sides.
        int max = Math.max(rect.width(), rect.height());
        int min = Math.min(rect.width(), rect.height());
        int heightPixels = this.activity.getResources().getDisplayMetrics().heightPixels;
        int widthPixels = this.activity.getResources().getDisplayMetrics().widthPixels;
        // When the window width equals the display's short side, the split is judged by height. A
        // window of 1080x1170 on a 1080x2340 display is 50% of 2340, which gives 5. Otherwise
        // width is judged and gives 0, 1 or 2.
        if (widthPixels == min) {
            double percent = (float) heightPixels / max * 100.0f;
            if (percent > 20.0d && percent <= 40.0d) {
                return 4;
            }
            if (percent > 40.0d && percent <= 60.0d) {
                return 5;
            }
            if (percent > 60.0d && percent < 80.0d) {
                return 6;
            }
        } else {
            double percent = (float) widthPixels / max * 100.0f;
            if (percent > 20.0d && percent <= 40.0d) {
                return 0;
            }
            if (percent > 40.0d && percent <= 60.0d) {
                return 1;
            }
            if (percent > 60.0d && percent < 80.0d) {
                return 2;
            }
        }
        return 7;
    }
}
