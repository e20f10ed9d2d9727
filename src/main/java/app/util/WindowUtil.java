/*
 * Window and device helpers: device-type detection, orientation and layout queries, system bar and
 * inset heights, and checks for split, embedded, multi-window and freeform modes. Many device
 * facts come from hidden platform classes called by reflection. Most lookups fall back to a
 * default such as phone, false or 0 instead of throwing. Device type, tablet status, the brand
 * match and a non-zero status bar height are cached in static fields after the first lookup.
 * getDeviceType feeds isTabletDevice and isFoldableDevice, which in turn steer
 * getScreenOrientation, isPortraitLayout, isSplitBreakMode and isPhoneLayout.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.BaseBundle;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;

import app.AppTranslator;

import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.translator.common.utils.ScreenUtils;

import java.lang.reflect.Method;

/**
 * 悬浮窗顶部栏、底部栏、状态栏等窗口相关工具类
 */

public class WindowUtil {
    /**
     * Computed once when the class loads: 32 dp when ScreenUtils.isHoleScreen() is true, otherwise
     * 26 dp.
     */
    public static int titleBarHeightDp = ScreenUtils.isHoleScreen() ? 32 : 26;
    /**
     * 0 means not yet found; see getStatusBarHeight.
     */
    private static int statusBarHeightCache = 0;
    /**
     * -1 means unresolved, 0 means tablet, 1 means not a tablet.
     */
    private static int tabletCache = -1;
    /**
     * Null until the brand check first runs.
     */
    private static Boolean vivoPhoneCache;
    /**
     * Empty until getDeviceType resolves a value; after that it is never cleared.
     */
    private static String deviceTypeCache;


    /**
     * Uses the system display density, not any particular context's, and rounds to the nearest
     * pixel: 26 dp at density 2.75 is 71.5, so 72 px.
     */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }


    /**
     * Combines the navigation bar and the launcher taskbar. The result is 0 when neither is shown,
     * the taskbar height when only the taskbar is shown, and the navigation bar height when only
     * that is shown. When both are shown it is the larger of the two, e.g. 48 and 60 give 60.
     */
    public static int getBottomInsetHeight(Context context) {
        if (context == null) {
            return 0;
        }
        boolean isNavigationBarVisible = com.torviria.core.utils.TorviRiaUtils.isNavigationBarShow(context);
        int launcherTaskbarHeight = com.torviria.core.utils.TorviRiaUtils.isLauncherTaskBarVisible(context)
                ? com.torviria.core.utils.TorviRiaUtils.getTaskBarHeight(context) : 0;
        if (!isNavigationBarVisible && launcherTaskbarHeight == 0) {
            return 0;
        }
        int navigationBarHeight = com.torviria.core.utils.TorviRiaUtils.getNavigationBarHeight(context);
        LogUtil2.logInfo("WindowUtil", "navigationBarHeight is :" + navigationBarHeight
                + ", launcherTaskbarHeight is :" + launcherTaskbarHeight + ",isNavigationBarVisible :" + isNavigationBarVisible);
        if (launcherTaskbarHeight != 0 && isNavigationBarVisible) {
            return Math.max(navigationBarHeight, launcherTaskbarHeight);
        } else if (launcherTaskbarHeight != 0) {
            return launcherTaskbarHeight;
        } else {
            return navigationBarHeight;
        }
    }

    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * Replaces the colour's alpha byte. Alpha is scaled to 0-255, truncated, clamped and shifted
     * into the top byte. Example: 0.5 gives 127, so 0xFF112233 becomes 0x7F112233. Alpha values
     * below 0 or above 1 clamp to 0 or 255.
     */
    public static int applyAlpha(float alpha, int color) {
        int i = (int) (alpha * 255.0f);
        return (Math.min(255, Math.max(0, i)) << 24) + (color & 0xffffff);
    }

    /**
     * Reads the hidden static FtDeviceInfo.getDeviceType() by reflection and caches the first
     * non-empty answer; an empty answer or any exception caches "phone". Other methods compare the
     * result with "tablet" and "foldable".
     */
    public static String getDeviceType() {
        if (!TextUtils.isEmpty(deviceTypeCache)) {
            return deviceTypeCache;
        }
        try {
            Method method = Class.forName("android.util.FtDeviceInfo").getDeclaredMethod("getDeviceType");
            method.setAccessible(true);
            String result = (String) method.invoke(null);
            LogUtil2.logDebug("WindowUtil", "getDeviceType: " + result);
            if (!TextUtils.isEmpty(result)) {
                deviceTypeCache = result;
            } else {
                deviceTypeCache = "phone";
            }
        } catch (Exception e) {
            deviceTypeCache = "phone";
            LogUtil2.logError("WindowUtil", "getDeviceType Exception:" + e.getMessage());
        }
        return deviceTypeCache;
    }

    /**
     * Returns one of the six codes named in the inline comments. Tablets give 4 in portrait
     * configuration and 5 otherwise. Foldables whose screen layout is not marked long give 1,
     * except that when width is at least height, a display rotation of 90 gives 2 and 270 gives 3.
     * Every other case, phones included, gives 0.
     */
    public static int getScreenOrientation() {
        Configuration configuration = AppTranslator.application.getResources().getConfiguration();
        int orientationAll = 0;//ORIENTATION_ALL
        int orientationPortrait = 1;//ORIENTATION_PORTRAIT
        int orientationLandscape = 2;//ORIENTATION_LANDSCAPE
        int orientationReverseLandscape = 3;//ORIENTATION_REVERSE_LANDSCAPE
        int orientationPortraitReverse = 4;//ORIENTATION_PORTRAIT_REVERSE
        int orientation_PortraitExtend = 5;//ORIENTATION_PORTRAIT_EXTEND
        if (isTabletDevice()) {
            orientationAll = configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                    ? orientationPortraitReverse
                    : orientation_PortraitExtend;
        } else {
            if (isFoldableDevice() && ((configuration.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK)
                    != Configuration.SCREENLAYOUT_LONG_YES)) {
                if (configuration.screenWidthDp >= configuration.screenHeightDp) {
                    WindowManager windowManager = (WindowManager) AppTranslator.application.getSystemService(Context.WINDOW_SERVICE);
                    Display display = windowManager.getDefaultDisplay();
                    int rotation = display.getRotation();
                    if (rotation == Surface.ROTATION_90) {
                        orientationAll = orientationLandscape;
                    } else if (rotation == Surface.ROTATION_270) {
                        orientationAll = orientationReverseLandscape;
                    } else {
                        orientationAll = orientationPortrait;
                    }
                } else {
                    orientationAll = orientationPortrait;
                }
            }
        }
        return orientationAll;
    }

    /**
     * Non-foldable devices always count as portrait. A foldable counts as portrait when its screen
     * layout is long or undefined, and not when the layout is marked not long.
     */
    public static boolean isPortraitLayout() {
        return isFoldableDevice() ? resolveScreenLayout(AppTranslator.application.getResources().getConfiguration(), true) : true;
    }

    /**
     * Multi-window and freeform windows override the device orientation with 0.
     */
    public static int getOrientationForActivity(Activity activity) {
        int orientation = getScreenOrientation();
        boolean miniWindow = activity.isInMultiWindowMode() || FreeformUtils.isInFreeformMode(activity);
        if (miniWindow) {
            LogUtil2.logDebug("WindowUtil", "isInMultiWindowMode:" + miniWindow);
            orientation = 0;
        }
        return orientation;
    }

    /**
     * Returns the navigation bar dimension only when the secure setting navigation_gesture_on
     * reads exactly 0. If the setting is missing, the default -1 applies and the result is 0; the
     * result is also 0 when the dimen resource is absent.
     */
    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int keyValue = Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", -1);
        LogUtil2.logDebug("WindowUtil", "keyValue:" + keyValue);
        int mResourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (mResourceId > 0 && keyValue == 0) {
            return context.getResources().getDimensionPixelSize(mResourceId);
        } else {
            return 0;
        }
    }

    /**
     * Calls the class's static getOrCreateInstance(activity, true); any failure, including a
     * missing method, gives null.
     */
    private static Object getBreakModeInstance(Class cls, Activity activity) {
        try {
            Method method = null;
            method = cls.getMethod("getOrCreateInstance", Activity.class, boolean.class);
            return method.invoke(null, activity, true);
        } catch (Exception br) {
            return null;
        }
    }

    /**
     * Only positive heights are cached, so a lookup that yields 0 is repeated on the next call.
     */
    public static int getStatusBarHeight() {
        int result = statusBarHeightCache;
        if (result > 0) {
            return result;
        }
        int statusBarHeight = 0;
        try {
            int resId = AppTranslator.application.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resId > 0) {
                statusBarHeight = AppTranslator.application.getResources().getDimensionPixelSize(resId);
            }
        } catch (Exception e) {
            LogUtil2.logError("WindowUtil", "getStatusHeight happened exception");
        }
        statusBarHeightCache = statusBarHeight;
        return statusBarHeight;
    }

    /**
     * Calls SplitController.getInstance().isActivityEmbedded(activity) by reflection when
     * VersionUtils allows it; the result is false if that is unsupported or any reflective step
     * fails.
     */
    public static boolean isActivityEmbedded(Activity activity) {
        boolean result = false;
        if (VersionUtils.supportsActivityEmbedding()) {
            try {
                Class splitControlCls = Class.forName("androidx.window.extensions.embedding.SplitController");
                Method method = splitControlCls.getDeclaredMethod("getInstance");
                Method isEmbeddedMethod = splitControlCls.getDeclaredMethod("isActivityEmbedded", Activity.class);
                result = (boolean) isEmbeddedMethod.invoke(method.invoke(null), activity);
            } catch (Exception e) {
            }
        }
        return result;
    }

    // 主题图标开启且第二个取值为 -1 时返回 true
    public static boolean isThemeIconMaskDisabled() {
        boolean result = false;
        if (VThemeIconUtils.isSystemColorEnabled()) {
            int[] value = VThemeIconUtils.getSystemColorWheel();
            if (value != null && value[1] == -1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Checked only on tablets or when the layout is not portrait; otherwise the result is false.
     * On Android 13 and later it defers to isActivityEmbedded. On earlier releases it calls
     * isBreakMode on the platform splitter instance from getBreakModeInstance, and treats a
     * non-Boolean result or any exception as false.
     */
    public static boolean isSplitBreakMode(Activity activity) {
        if (!isPortraitLayout() || isTabletDevice()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                return isActivityEmbedded(activity);
            }
            try {
                Class splitCls = Class.forName("android.app.VivoActivitySplitterImpl");
                // If getBreakModeInstance returns null, isBreakMode is invoked with a null
                // receiver. That succeeds only for a static method; otherwise the exception is
                // caught below.
                Object isSplitMode = splitCls.getMethod("isBreakMode").invoke(getBreakModeInstance(splitCls, activity));
                if (isSplitMode instanceof Boolean){
                    return (boolean)isSplitMode;
                }
            } catch (Exception br){
            }
        }
        return false;
    }

    /**
     * Any exception from the device-type lookup is logged and counts as not foldable.
     */
    public static boolean isFoldableDevice() {
        try {
            return TextUtils.equals(getDeviceType(), "foldable");
        } catch (Exception e) {
            LogUtil2.logError("WindowUtil", "isFoldableDevice error:" + e.getMessage());
        }
        return false;
    }

    /**
     * Maps SCREENLAYOUT_LONG_YES to true and SCREENLAYOUT_LONG_NO to false; an undefined long flag
     * keeps defaultIsPortrait.
     */
    private static boolean resolveScreenLayout(Configuration configuration, boolean defaultIsPortrait) {
        boolean isPortrait = defaultIsPortrait;
        int screenLayout = configuration.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK;
        if (screenLayout == Configuration.SCREENLAYOUT_LONG_YES) {
            isPortrait = true;
        } else if (screenLayout == Configuration.SCREENLAYOUT_LONG_NO) {
            isPortrait = false;
        }
        return isPortrait;
    }

    /**
     * Uses the maximum window bounds and returns true when the larger side divided by the smaller
     * side exceeds 1.67. Examples: 2400 x 1080 gives about 2.22, so true; 2560 x 1600 gives 1.6,
     * so false. A null context, or a release before Android 11 where the bounds API is missing,
     * also gives true.
     */
    public static boolean isUltraWideScreen(Context context) {
        if (context == null) {
            return true;
        }
        boolean result = true;
        float mMinWidthRatio = 1.67f;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = windowManager.getMaximumWindowMetrics();
            Rect bounds = windowMetrics.getBounds();
            int shorterSide = bounds.height();
            int longerSide = bounds.width();
            float aspectRatio = shorterSide > longerSide ? (float) shorterSide / (float) longerSide
                    : (float) longerSide / (float) shorterSide;
            if (!(aspectRatio > mMinWidthRatio)) {
                result = false;
            }
        }
        return result;
    }

    /**
     * The context must be an Activity: the cast sits outside the try, so any other context throws
     * ClassCastException. The method finds getWindowControllerCallback among the methods declared
     * by the window class's superclass and invokes it. It then looks for a method with this
     * method's name on the callback's class and returns its Boolean result. A null callback, a
     * method missing from the superclass, or any reflective error leaves the result false.
     */
    public static boolean isInVivoFreeformMode(Context context) {
        boolean inFreeform = false;
        Activity activity;
        Window window = null;
        Method method = null;
        activity = (Activity) context;
        window = activity.getWindow();
        try {
            // 通过反射获取窗口控制回调对象
            Class superclass = window.getClass().getSuperclass();
            if (superclass != null) {
                Method[] methods = superclass.getDeclaredMethods();
                for (Method candidate : methods) {
                    if ("getWindowControllerCallback".equals(candidate.getName())) {
                        method = candidate;
                    }
                }
            }
            if (method == null) {
                LogUtil2.logWarn("WindowUtil", "...");
            } else {
                Object windowCallback = method.invoke(window);
                if (windowCallback != null) {
                    Class callbackClass = windowCallback.getClass();
                    Method[] callbackMethods = callbackClass.getDeclaredMethods();
                    for (Method candidate : callbackMethods) {
                        if ("isInVivoFreeformMode".equals(candidate.getName())) {
                            method = candidate;
                        }
                    }
                    if (method != null) {
                        inFreeform = (Boolean) method.invoke(windowCallback);
                        LogUtil2.logInfo("WindowUtil", "isInVivoFreeform:" + inFreeform);
                    }

                }
            }

        } catch (Exception e) {
            LogUtil2.logWarn("WindowUtil", "...-e = " + e);
        }
        return inFreeform;
    }

    /**
     * From Android 10 it compares the display's pixel width and height, so a square display is not
     * landscape; earlier releases use the configuration orientation.
     */
    public static boolean isLandscape(Context context) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            if (displayMetrics != null && displayMetrics.widthPixels > displayMetrics.heightPixels) {
                result = true;
            }
        } else {
            result = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        return result;
    }

    /** Whether the record button's fill (the theme's main colour) is light, so it takes dark text and icon. */
    public static boolean isLightRecordButton() {
        // Luminance runs from 0 (black) to 1 (white); anything above 0.5 counts as light.
        return androidx.core.graphics.ColorUtils.calculateLuminance(VThemeIconUtils.getThemeMainColor(AppTranslator.application)) > 0.5;
    }

    /**
     * A foldable is neither phone nor tablet here; only the remaining device types count as phone
     * layout.
     */
    public static boolean isPhoneLayout() {
        return !isTabletDevice() && !isFoldableDevice();
    }

    /**
     * The cache stores 0 for a tablet and 1 otherwise. An exception caches 1, so the device is
     * then treated as not a tablet for the life of the process.
     */
    public static boolean isTabletDevice() {
        if (tabletCache < 0) {
            try {
                tabletCache = !TextUtils.equals(getDeviceType(), "tablet") ? 1 : 0;
            } catch (Exception e) {
                LogUtil2.logError("WindowUtil", "isTabletDevice error:" + e.getMessage());
                tabletCache = 1;
            }
        }
        return tabletCache == 0;
    }

    /**
     * Lowercases Build.BRAND, compares it with the listed names, and caches the answer for later
     * calls; each call logs the result.
     */
    public static boolean isVivoPhone() {
        if (vivoPhoneCache != null) {
            LogUtil2.logDebug("WindowUtil", "isVivoPhone: " + vivoPhoneCache);
            return vivoPhoneCache;
        }
        String brand = getBrand().toLowerCase();
        vivoPhoneCache = ("vivo".equals(brand))
                || ("VIVO".equals(brand))
                || ("iqoo".equals(brand))
                || ("IQOO".equals(brand))
                || ("iQOO".equals(brand));
        LogUtil2.logDebug("WindowUtil", "isVivoPhone: " + vivoPhoneCache);
        return vivoPhoneCache;
    }


    /**
     * Reads a boolean meta-data entry, keyed by the string in the code, from another installed
     * package's manifest. The result is false when that package is not installed, has no
     * meta-data, or lacks the key.
     */
    public static boolean isSmartMultiWindowEnabled() {
        try {
            ApplicationInfo info = AppTranslator.application.getPackageManager().getApplicationInfo("com.vivo.smartmultiwindow", PackageManager.GET_META_DATA);
            if (info == null) {
                return false;
            }
            BaseBundle mdata = info.metaData;
            if (mdata == null) {
                return false;
            }
            return mdata.getBoolean("com.vivo.translator", false);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil2.logError("WindowUtil", e.getMessage());
            return false;
        }
    }
}
