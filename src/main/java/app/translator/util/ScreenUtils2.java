/*
 * Screen and display measurement helpers. The default display's width and height, plus the short
 * and long sides of the display with id 4096, are cached in static fields, but each getter calls
 * refreshMetrics first, so every read queries the window and display managers again. Other helpers
 * fit an image to a display, pick a navigation bar height by orientation, detect small
 * multi-window mode and probe platform features.
 */
package app.translator.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.FtFeature;
import android.util.Size;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import app.common.AppGlobal;

import com.vivo.system.translators.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class ScreenUtils2 {
    /**
     * Real pixel size of the default display including system bars, written only by
     * refreshMetrics.
     */
    private static int screenWidth;
    private static int screenHeight;
    /**
     * Sides of display 4096, ordered so that short is never larger than long.
     */
    private static int displayShortSide;
    private static int displayLongSide;

    public static int getScreenHeight() {
        refreshMetrics();
        return screenHeight;
    }

    public static int getDisplayHeight(int displayId) {
        // For display 4096 the long side is used as the height; any other id uses the default
        // display's real height.
        if (displayId == 4096) {
            return getDisplayLongSide();
        }
        return getScreenHeight();
    }

    public static int getHeightWithoutEar(int realSizeY, Context context) {
        // Subtracts the ear_height dimension only when hasVirtualKey is true; for example, 2400
        // with an 80 px dimension gives 2320.
        return realSizeY - (hasVirtualKey() ? context.getResources().getDimensionPixelOffset(R.dimen.ear_height) : 0);
    }

    public static int getFocusedDisplayId(Context context) {
        int displayId = 0;
        try {
            // The service is looked up by name; when getSystemService returns null or the
            // reflective call fails, the default id 0 is returned.
            Object multiDisplayManager = context.getSystemService("multidisplay");
            if (multiDisplayManager != null) {
                displayId = (Integer) ReflectUtils2.invokeMethod(multiDisplayManager, "getFocusedDisplayId", null);
            }
        } catch (Exception e) {
            LogUtils2.debug("ScreenUtils", "getFocusedDisplayId Exception : " + e.getMessage());
        }
        LogUtils2.debug("ScreenUtils", "Current displayId = " + displayId);
        return displayId;
    }

    public static int getNavBarHeight(Context activity, int orientation) {
        int naviHeight = WindowUtil.getNavigationBarResHeight(activity);
        LogUtils2.debug("ScreenUtils", "naviHeight:" + naviHeight);
        // Orientation 0 uses minimums of 64 dp or 44 dp and any other value 80 dp or 60 dp, picked
        // by whether the navigation bar resource height is positive. The resource height wins when
        // it is larger, so naviHeight 0 with orientation 1 gives dpToPx(60).
        if (orientation == 0) {
            if (naviHeight > 0) {
                return Math.max(WindowUtil.dpToPx(64.0f), naviHeight);
            }
            return Math.max(WindowUtil.dpToPx(44.0f), naviHeight);
        } else if (naviHeight > 0) {
            return Math.max(WindowUtil.dpToPx(80.0f), naviHeight);
        } else {
            return Math.max(WindowUtil.dpToPx(60.0f), naviHeight);
        }
    }

    private static Point getWindowSize(Activity activity) {
        Point point = new Point();
        // getCurrentWindowMetrics needs API level 30 or higher.
        Rect bounds = activity.getWindow().getWindowManager().getCurrentWindowMetrics().getBounds();
        point.x = bounds.width();
        point.y = bounds.height();
        return point;
    }

    public static Size getImageViewSize(Context context, Bitmap image, int displayId, boolean isFullScreen) {
        int baseWidth = getDisplayWidth(displayId);
        int baseHeight = getDisplayHeight(displayId);
        // Aspect fit: an image that is relatively wider than the display pins the width and scales
        // the height, and otherwise the height is pinned. Example: a 2000x1000 image on a
        // 1080x2400 display gives ratio 2 > 0.45, so 1080x540.
        float ratio = ((float) image.getWidth()) / ((float) image.getHeight());
        boolean isWidthFixed = ratio > ((float) baseWidth) / ((float) baseHeight);
        int actualWidth = baseWidth, actualHeight = baseHeight;
        if (!isWidthFixed) {
            actualWidth = (int) (ratio * ((float) baseHeight));
        }
        if (isWidthFixed) {
            actualHeight = (int) (((float) baseWidth) / ratio);
        }
        // In full-screen mode the size shrinks again so the height fits the display height minus
        // the ear, with integer truncation. Example: 1080x2400 with realSize 2320 becomes
        // 1044x2320.
        int realSize = getHeightWithoutEar(baseHeight, context);
        if (isFullScreen && realSize < actualHeight) {
            actualWidth = (actualWidth * realSize) / actualHeight;
            actualHeight = realSize;
        }
        LogUtils2.info("ScreenUtils", "calImageViewSize =scal width " + actualWidth + "==height==" + actualHeight);
        return new Size(actualWidth, actualHeight);
    }

    public static void setNavigationBarColor(Window window, int color) {
        ReflectHelper2.setHomeIndicatorState(window, color);
    }

    public static int getScreenWidth() {
        refreshMetrics();
        return screenWidth;
    }

    public static int getDisplayWidth(int displayId) {
        if (displayId == 4096) {
            return getDisplayShortSide();
        }
        return getScreenWidth();
    }

    public static boolean isInSmallMultiWindow(Activity activity) {
        // Outside multi-window mode this is always false.
        if (!activity.isInMultiWindowMode()) {
            return false;
        }
        int maxWidth = getScreenWidth();
        int maxHeight = getScreenHeight();
        Point point = getWindowSize(activity);
        int width = point.x;
        int height = point.y;

        // The window must span the screen width within 20 px and be at least 40 px shorter than
        // the screen; a 1075x1200 window on a 1080x2400 screen returns true.
        boolean widthFlag = Math.abs(width - maxWidth) <= 20;
        return widthFlag && height <= maxHeight - 40;
    }

    public static int getDisplayLongSide() {
        refreshMetrics();
        return displayLongSide;
    }

    public static int getDisplayShortSide() {
        refreshMetrics();
        return displayShortSide;
    }

    private static void refreshMetrics() {
        DisplayMetrics DisplayMetrics = new DisplayMetrics();
        ((WindowManager) AppGlobal.application.getSystemService("window")).
                getDefaultDisplay().getRealMetrics(DisplayMetrics);
        screenWidth = DisplayMetrics.widthPixels;
        screenHeight = DisplayMetrics.heightPixels;
        DisplayMetrics DisplayMetrics1 = new DisplayMetrics();
        DisplayManager mDisplayManager =
                (DisplayManager) AppGlobal.application.getSystemService("display");
        // Display 4096 falls back to the default display's size when absent
        Display display = mDisplayManager.getDisplay(4096);
        if (display != null) {
            display.getRealMetrics(DisplayMetrics1);
            displayShortSide = DisplayMetrics1.widthPixels;
            displayLongSide = DisplayMetrics1.heightPixels;
            // The swap keeps the short side smaller whatever that display's rotation is.
            if (displayShortSide > displayLongSide) {
                int temp = displayShortSide;
                displayShortSide = displayLongSide;
                displayLongSide = temp;
            }
        } else {
            displayShortSide = screenWidth;
            displayLongSide = screenHeight;
        }
    }

    public static boolean hasVirtualKey() {
        boolean isSupportNavigationBar = false;
        try {
            Class<?> ftFeatureUtilsClass = Class.forName("android.util.FtFeature");
            Field field = ftFeatureUtilsClass.getDeclaredField("FEATURE_VIRTUAL_KEY_MASK");
            // The field is static, so the argument to get is ignored; if the class or field is
            // absent the catch leaves the flag false.
            int value = (Integer) field.get(field);
            isSupportNavigationBar = FtFeature.isFeatureSupport(value);
            LogUtils2.debug("ScreenUtils", "[isSupportVirtualKey] isSupportNavigationBar = " + isSupportNavigationBar);
        } catch (Exception e) {
            LogUtils2.debug("ScreenUtils", "[initNavigationBar] e = " + e.toString());
        }

        int gestureSwitch = Settings.Secure.getInt(AppGlobal.application.getContentResolver(), "navigation_gesture_on", 0);
        // A setting of 0, which is also the default when the key is absent, is required together
        // with the feature flag for a true result.
        boolean isFullGestureMode = gestureSwitch == 0;

        boolean mHasVirtualKey = isSupportNavigationBar && isFullGestureMode;
        return mHasVirtualKey;
    }

    public static boolean isPortrait() {
        return AppGlobal.application.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isHoleScreen() {
        Method method;
        boolean isHoleScreen = false;
        // From API 28 the feature is queried directly; older levels call it reflectively on a new
        // FtFeature instance, and any failure yields false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            isHoleScreen = FtFeature.isFeatureSupport("vivo.hardware.holescreen");
        } else {
            try {
                Class<?> ftFeatureUtilsClass = Class.forName("android.util.FtFeature");
                Object object = ftFeatureUtilsClass.newInstance();
                method = ftFeatureUtilsClass.getMethod("isFeatureSupport", String.class);
                method.setAccessible(true);
                isHoleScreen = (Boolean) method.invoke(object, "vivo.hardware.holescreen");
            } catch (Exception e) {
                LogUtils2.errorMessage("ScreenUtils", "get featureSupport Exception : " + e);
            }
        }

        return isHoleScreen;
    }
}
