/*
 * Static helpers that measure the screen, the window and the system bars, and size image views to
 * fit them. The screen and sub-screen getters each call initScreenSize first, which re-reads the
 * real metrics of the default display and of display 4096 into four static fields, so they follow
 * the current display; this needs AppTranslator.application to be set. Window-based methods use
 * WindowMetrics on Android R and later and older DisplayMetrics or decor-view calls before that.
 * Bar checks go through WindowUtil, TorviRiaUtils and FtFeature lookups.
 */
package com.vivo.translator.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.FtFeature;
import android.util.Size;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;

import app.AppTranslator;

import com.torviria.core.utils.TorviRiaUtils;
import com.vivo.commonlib.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.util.DeviceInfo;
import app.util.WindowUtil;
import app.util.HomeIndicatorHelper;
import app.util.LogUtil2;

public class ScreenUtils {
    private static final String TAG = "ScreenUtils";
    /**
     * Overwritten by every initScreenSize call; the sub-screen pair is ordered short <= long when
     * display 4096 exists, and otherwise copies the main width and height.
     */
    private static int screenHeight;
    private static int screenWidth;
    private static int subScreenShortSide;
    private static int subScreenLongSide;

    /**
     * Adds 48dp when AppTranslator reports ready to WindowUtil's navigation bar height; when not
     * ready the result is only the navigation bar height.
     */
    public static int getStatusBarHeight() {
        int statusBarHeight = 0;

        if (AppTranslator.getInstance().isReady()) {
            statusBarHeight = WindowUtil.dpToPx(48);
        }

        statusBarHeight += WindowUtil.getNavigationBarHeight(AppTranslator.application);
        return statusBarHeight;
    }

    /**
     * Fits the bitmap to the screen, or to display 4096 when topLayoutHeight is 4096, keeping its
     * aspect ratio: a bitmap relatively wider than the screen takes the full width, otherwise the
     * full height. With excludeTopLayoutHeight it then shrinks so the height fits
     * getHeightExcludingEar. Example on 1080x2400 with a 1000x4000 bitmap: 0.25 < 0.45, so width =
     * 2400*0.25 = 600 and height 2400; with a 100px ear_height the flag gives width 600*2300/2400
     * = 575 and height 2300.
     */
    public static Size calcImageViewSize(Context context, Bitmap bitmap, int topLayoutHeight, boolean excludeTopLayoutHeight) {
        int width = getScreenWidthByDisplay(topLayoutHeight);
        int displayHeight = getScreenHeightByDisplay(topLayoutHeight);
        int height = displayHeight;
        float widthHeightRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        boolean bigRatioShow = (widthHeightRatio) > ((float) width / (float) height);
        if (!bigRatioShow) {
            width = (int) (height * widthHeightRatio);
        }
        if (bigRatioShow) {
            height = (int) (width / widthHeightRatio);
        }
        int maxHeight = getHeightExcludingEar(displayHeight, context);
        // 图片高度又大于屏幕显示高度时,等比缩放
        if (excludeTopLayoutHeight && maxHeight < height) {
            // Width is scaled before height is overwritten because it needs the old height;
            // integer division truncates.
            width = width * maxHeight / height;
            height = maxHeight;
        }
        LogUtil2.logInfo(TAG, "calImageViewSize =scal width " + width + "==height==" + height);
        return new Size(width, height);
    }

    /**
     * Freeform windows get a fixed 28dp. Otherwise the base depends on WindowUtil's orientation
     * code (5, 4 or anything else). When a navigation bar is present, the larger base is reduced
     * by the bar height and clamped at 0. For example, 48dp at density 3 is 144px, and minus a
     * 126px bar that leaves 18px.
     */
    public static int getTitleBarHeight(Activity activity){
        if(WindowUtil.isInVivoFreeformMode(activity)){
            return WindowUtil.dpToPx(28);
        }

        int navigationBarHeight = WindowUtil.getNavigationBarHeight(activity);
        int mode = WindowUtil.getOrientationForActivity(activity);
        int titleBarHeight;
        switch (mode){
            case 5:
            {
                if(navigationBarHeight > 0){
                    titleBarHeight = WindowUtil.dpToPx(64);
                    titleBarHeight = Math.max(titleBarHeight - navigationBarHeight, 0);
                } else {
                    titleBarHeight = WindowUtil.dpToPx(44);
                }
            }
            break;
            case 4:
            {
                if(navigationBarHeight > 0){
                    titleBarHeight = WindowUtil.dpToPx(80);
                    titleBarHeight = Math.max(titleBarHeight - navigationBarHeight, 0);
                } else {
                    titleBarHeight = WindowUtil.dpToPx(60);
                }
            }
            break;
            default:
            {
                if(navigationBarHeight > 0){
                    titleBarHeight = WindowUtil.dpToPx(48);
                    titleBarHeight = Math.max(titleBarHeight - navigationBarHeight, 0);
                } else {
                    titleBarHeight = WindowUtil.dpToPx(28);
                }
            }
            break;
        }
        return titleBarHeight;
    }

    /**
     * Asks the "multidisplay" system service for its focused display through reflection and
     * returns 0 when the service is absent or the call throws. A null or non-Integer result also
     * lands in the catch, since the (int) cast unboxes through Integer.
     */
    public static int getFocusedDisplayId(Context context) {
        int displayId = 0;
        try {
            Object multiScreenManager = context.getSystemService("multidisplay");
            if (multiScreenManager != null) {
                displayId = (int) DeviceInfo.invokeWithArgs(multiScreenManager,"getFocusedDisplayId", null);
            }
        } catch (Exception e) {
            LogUtil2.logError(TAG, "getFocusedDisplayId Exception : " + e.getMessage());
        }
        LogUtil2.logDebug(TAG, "Current displayId = " + displayId);
        return displayId;
    }

    /**
     * Returns the smaller of the usable and the real display height; availHeight must be read
     * before getRealMetrics refills the same DisplayMetrics object.
     */
    public static int getMinHeight(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int realHeight;
        int availHeight = metric.heightPixels;
        LogUtil2.logDebug(TAG, "usableHeight:" + availHeight);
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metric);
        realHeight = metric.heightPixels;
        LogUtil2.logDebug(TAG, "realHeight:" + realHeight);
        if (realHeight < availHeight) {
            return realHeight;
        }
        return availHeight;
    }

    /**
     * Re-reads the display on each call, so the value follows the current display instead of an
     * earlier cache.
     */
    public static int getScreenHeight(){
        initScreenSize();
        return screenHeight;
    }

    /**
     * Only the exact value 4096 selects the sub-screen long side; any other value returns the main
     * screen height.
     */
    public static int getScreenHeightByDisplay(int topLayoutHeight){
        // 4096: 副屏的 display id
        if (topLayoutHeight == 4096) {
            return getSubScreenLongSide();
        } else {
            return getScreenHeight();
        }
    }

    public static int getScreenWidth(){
        initScreenSize();
        return screenWidth;
    }

    /**
     * Same selection as getScreenHeightByDisplay: 4096 gives the sub-screen short side, anything
     * else the main width.
     */
    public static int getScreenWidthByDisplay(int topLayoutHeight){
        if (topLayoutHeight == 4096) {
            return getSubScreenShortSide();
        } else {
            return getScreenWidth();
        }
    }

    public static int getSubScreenLongSide() {
        initScreenSize();
        return subScreenLongSide;
    }

    public static int getSubScreenShortSide() {
        initScreenSize();
        return subScreenShortSide;
    }

    /**
     * 获取activity分屏位置
     * @param activity activity
     * @return 分屏位置
     */
    @SuppressLint("ObsoleteSdkInt")
    public static SplitScreenPosition getSplitScreenPosition(Activity activity) {
        if (activity == null) {
            return SplitScreenPosition.UNKNOWN;
        }

        if (!activity.isInMultiWindowMode()) {
            return SplitScreenPosition.UNKNOWN;
        }

        // Both values are vertical: the window's center y is compared with half the real screen
        // height. Example: screen 2400, window top 1250 and height 1100 give center 1800, which is
        // not below 1200, so BOTTOM. activity is non-null here, so the bounds are not null.
        int actualScreenWidth = getScreenHeight();
        Rect currRect = getWindowVisibleBounds(activity);
        int currScreenWidth = currRect.top + currRect.height() / 2;
        return currScreenWidth < actualScreenWidth / 2 ? SplitScreenPosition.TOP : SplitScreenPosition.BOTTOM;
    }

    /**
     * Subtracts 372dp scaled by density and the status bar height from the default display's
     * usable height. Example: 2200 - 372*3 - 100 = 984. The cast truncates, and a short display
     * can make the result negative.
     */
    public static int getTopViewHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int topViewHeight = (int) (displayMetrics.heightPixels - (372 * displayMetrics.density) - WindowUtil.getStatusBarHeight());
        LogUtil2.logDebug(TAG, "getTopViewHeight = " + topViewHeight);
        return topViewHeight;
    }
    /**
     * 获取窗口可见域的边界大小
     * @param activity 窗口
     * @return 边界
     */
    private static Rect getWindowVisibleBounds(Activity activity) {
        // On R and later these are the whole current window bounds; earlier, the decor view's
        // visible display frame leaves out areas covered by system decorations, so the two paths
        // can differ for one window.
        if (activity == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return activity.getWindowManager().getCurrentWindowMetrics().getBounds();
        }
        Rect rect = new Rect();
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        decorView.getWindowVisibleDisplayFrame(rect);
        return rect;
    }

    /**
     * UNKNOWN is returned for a null activity or one not in multi-window mode.
     */
    public enum SplitScreenPosition {
        TOP,
        BOTTOM,
        UNKNOWN
    }


    /**
     * Returns 0 on a null context, a missing service, missing metrics or any exception. On R and
     * later it returns the full bounds height when neither the navigation bar nor the launcher
     * taskbar shows, or when isStatusBarVisible is false. Otherwise it subtracts the navigation
     * bar height; on foldables it subtracts the larger of the navigation bar and the taskbar when
     * AppTranslator is ready. Before R it returns the default display's usable height and ignores
     * the bars and the flag.
     */
    public static int getAvailableHeight(Context context, boolean isStatusBarVisible) {
        if (context == null) {
            LogUtil2.logError(TAG, "Context is null");
            return 0;
        }

        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                LogUtil2.logError(TAG, "WindowManager is null");
                return 0;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics windowMetrics = wm.getCurrentWindowMetrics();
                if (windowMetrics == null) {
                    LogUtil2.logError(TAG, "windowMetrics is null");
                    return 0;
                }

                Rect bounds = windowMetrics.getBounds();
                if (bounds == null) {
                    LogUtil2.logError(TAG, "bounds is null");
                    return 0;
                }

                boolean isnavigationBarShow = TorviRiaUtils.isNavigationBarShow(context);
                boolean isTaskBarVisible = TorviRiaUtils.isLauncherTaskBarVisible(context);
                LogUtil2.logDebug(TAG, "isNavigationBarShowV2:" + isnavigationBarShow + ", getLauncherTaskBarVisible:" + isTaskBarVisible);
                if (!isnavigationBarShow && !isTaskBarVisible) {
                    LogUtil2.logDebug(TAG, "No isNavigationBarShowing");
                    return bounds.height();
                } else {
                    LogUtil2.logDebug(TAG, "isNavigationBarShowing");
                    LogUtil2.logDebug(TAG, "iStatusBarVisible:" + isStatusBarVisible);
                    if (isStatusBarVisible) {
                        if (!WindowUtil.isFoldableDevice()) {
                            LogUtil2.logDebug(TAG, "!WindowUtil.isFoldableDevice");
                            return bounds.height() - TorviRiaUtils.getNavigationBarHeight(context);
                        } else {
                            int barSize;
                            LogUtil2.logDebug(TAG, "WindowUtil.isFoldableDevice");
                            if (AppTranslator.getInstance().isReady()) {
                                LogUtil2.logDebug(TAG, "taskBarShowing");
                                // Example: a 48px navigation bar and a 120px taskbar give barSize
                                // 120, so a 2200px window returns 2080.
                                barSize = Math.max(TorviRiaUtils.getNavigationBarHeight(context),
                                        TorviRiaUtils.getTaskBarHeight(context));
                            } else {
                                LogUtil2.logDebug(TAG, "No taskBarShowing");
                                barSize = TorviRiaUtils.getNavigationBarHeight(context);
                            }
                            return bounds.height() - barSize;
                        }
                    } else {
                        return bounds.height();
                    }
                }
            } else { // Deprecated
                DisplayMetrics metrics = new DisplayMetrics();
                if (wm.getDefaultDisplay() == null) {
                    LogUtil2.logError(TAG, "getDefaultDisplay is null");
                    return 0;
                }
                wm.getDefaultDisplay().getMetrics(metrics);
                return metrics.heightPixels;
            }
        } catch (Exception e) {
            LogUtil2.logError(TAG, "getScreenHeight exception: " + e.getMessage());
        }
        return 0;
    }

    /**
     * Returns the window width on R and later and the default display's usable width before that,
     * or 0 on any null step or exception; unlike getAvailableHeight, no bar is subtracted.
     */
    public static int getAvailableWidth(Context context) {
        if (context == null) {
            LogUtil2.logError(TAG, "Context is null");
            return 0;
        }

        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                LogUtil2.logError(TAG, "WindowManager is null");
                return 0;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics windowMetrics = wm.getCurrentWindowMetrics();
                if (windowMetrics == null) {
                    LogUtil2.logError(TAG, "windowMetrics is null");
                    return 0;
                }

                Rect bounds = windowMetrics.getBounds();
                if (bounds == null) {
                    LogUtil2.logError(TAG, "bounds is null");
                    return 0;
                }
                return bounds.width();
            } else { // Deprecated
                DisplayMetrics metrics = new DisplayMetrics();
                if (wm.getDefaultDisplay() == null) {
                    LogUtil2.logError(TAG, "getDefaultDisplay is null");
                    return 0;
                }
                wm.getDefaultDisplay().getMetrics(metrics);
                return metrics.widthPixels;
            }
        } catch (Exception e) {
            LogUtil2.logError(TAG, "Exception: " + e.getMessage());
            return 0;
        }
    }

    /**
     * The ear_height dimension is subtracted only when hasNavigationBar is true; otherwise the
     * height passes through unchanged.
     */
    public static int getHeightExcludingEar(int height, Context context) {
        boolean hasNavigationBar = hasNavigationBar();
        int earHeight = hasNavigationBar ? context.getResources().getDimensionPixelOffset(R.dimen.ear_height) : 0;
        return height - earHeight;
    }

    /**
     * Real metrics include system bar areas. Display 4096's sides are swapped when needed so short
     * <= long in either rotation. Without that display, both sub-screen values copy the main width
     * and height, which are not reordered.
     */
    private static void initScreenSize() {
        DisplayMetrics realDm = new DisplayMetrics();
        WindowManager wm = (WindowManager) AppTranslator.application.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(realDm);
        screenWidth = realDm.widthPixels;
        screenHeight = realDm.heightPixels;

        DisplayMetrics subRealDm = new DisplayMetrics();
        DisplayManager mDisplayManager = (DisplayManager) AppTranslator.application.getSystemService(Context.DISPLAY_SERVICE);
        Display subDisplay = mDisplayManager.getDisplay(4096);
        if (subDisplay != null) {
            subDisplay.getRealMetrics(subRealDm);
            subScreenShortSide = subRealDm.widthPixels;
            subScreenLongSide = subRealDm.heightPixels;
            if (subScreenShortSide > subScreenLongSide) {
                int temp = subScreenShortSide;
                subScreenShortSide = subScreenLongSide;
                subScreenLongSide = temp;
            }
        } else {
            subScreenShortSide = screenWidth;
            subScreenLongSide = screenHeight;
        }
    }

    /**
     * True only when the virtual-key feature is supported and the secure setting
     * navigation_gesture_on reads 0; an unset value also counts as 0. The feature mask comes from
     * the static FEATURE_VIRTUAL_KEY_MASK field via reflection, and if that lookup throws, the
     * feature counts as unsupported and the result is false.
     */
    public static boolean hasNavigationBar() {
        boolean bResult = false;
        boolean bNavigationPresent = false;
        try {
            Class<?> ftFeature = Class.forName("android.util.FtFeature");
            Field virtualKeyMaskField = ftFeature.getDeclaredField("FEATURE_VIRTUAL_KEY_MASK");
            // Field.get ignores its argument for a static field, so passing the Field itself as
            // the receiver works.
            int virtualKeyMask = (int) virtualKeyMaskField.get(virtualKeyMaskField);
            boolean virtualKeySupported = android.util.FtFeature.isFeatureSupport(virtualKeyMask);
            bNavigationPresent = virtualKeySupported;
            LogUtil2.logDebug(TAG, "[isSupportVirtualKey] isSupportNavigationBar = " + virtualKeySupported);
        } catch (Exception e) {
            LogUtil2.logDebug(TAG, "[initNavigationBar] e = " + e.toString());
        }

        boolean mGestureNavigationSwitchOn = false;
        if (Settings.Secure.getInt(AppTranslator.application.getContentResolver(), "navigation_gesture_on", 0) == 0) {
            mGestureNavigationSwitchOn = true;
        }

        if (bNavigationPresent && mGestureNavigationSwitchOn) {
            bResult = true;
        }

        return bResult;
    }

    /**
     * On P and later this calls FtFeature.isFeatureSupport directly. Earlier versions create an
     * FtFeature instance and invoke the same method reflectively, and any failure there leaves the
     * result false.
     */
    public static boolean isHoleScreen() {
        int androidVersion = Build.VERSION.SDK_INT;
        boolean isSupportHoleScreen = false;
        if (androidVersion >= Build.VERSION_CODES.P) {
            isSupportHoleScreen = android.util.FtFeature.isFeatureSupport("vivo.hardware.holescreen");
        } else {
            try {
                Class<?> cls = Class.forName("android.util.FtFeature");
                Object feature = cls.newInstance();
                Method method = cls.getMethod("isFeatureSupport", String.class);
                method.setAccessible(true);
                isSupportHoleScreen = (boolean) method.invoke(feature, "vivo.hardware.holescreen");
            } catch (Exception e) {
                LogUtil2.logError(TAG, "get featureSupport Exception : " + e);
            }
        }
        return isSupportHoleScreen;
    }

    /**
     * 页面保持亮屏
     */
    public static void setKeepScreenOn(Activity activity, boolean isKeepOn) {
        // A null activity is ignored. The flag keeps the screen on only while this window is
        // visible, and passing false clears it.
        if (activity == null) {
            return;
        }
        if (isKeepOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 设置全面屏下的小白条隐藏和显示
     */
    public static void setWindowAttribute(Window window, int visible) {
        // Passes visible straight through without checking its value.
        HomeIndicatorHelper.setHomeIndicatorStateAsync(window, visible);
    }
}
