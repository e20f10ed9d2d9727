package app.compat;

import android.os.Build;
import android.view.WindowManager;

/**
 * Window attributes that exist only from some API level on, set where the system has them.
 */
public final class WindowCompat {
    private WindowCompat() {
    }

    /**
     * Sets how the window lays out around a display cutout (a
     * WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_* value); below API 28 it does nothing.
     */
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams params, int mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = mode;
        }
    }
}
