/*
 * Answers layout questions about the device and window: device kind, orientation code, screen
 * shape, split or freeform mode, and system bar sizes. Device kind comes from a platform method
 * found by reflection and is cached, and isTablet, isFoldable, getOrientationType and
 * isLargeScreen all build on it. Mode checks mix public Activity APIs with reflective lookups
 * whose failures end as false. Static fields cache device kind, tablet state and status bar height
 * for the life of the process.
 */
package app.translator.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;

import app.common.AppGlobal;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.TorviRiaUtils;

import java.lang.reflect.Method;

public abstract class WindowUtil {


    /**
     * Evaluated once at class load from the hole-screen check: 32 with a hole, else 26.
     */
    public static int defaultSize = (ScreenUtils2.isHoleScreen()) ? 32 : 26;

    /**
     * Null or empty means not yet read.
     */
    private static String cachedDeviceType;
    /**
     * 0 means not computed, so a real height of 0 is looked up again on every call.
     */
    private static int cachedStatusBarHeight = 0;
    /**
     * -1 unknown, 0 tablet, 1 not tablet.
     */
    private static int cachedTabletState = -1;

    /**
     * Uses the system density, not any Context's, and rounds half up: at density 2.75, 10 dp is
     * 27.5 and becomes 28.
     */
    public static int dpToPx(float dp) {
        return Math.round(Resources.getSystem().getDisplayMetrics().density * dp);
    }

    /**
     * 获取设备类型
     * 0 = 普通或折叠屏展开，1 = 折叠屏竖向，2 = 折叠屏横向(旋转90度)，3 = 折叠屏横向(旋转270度)，4 = 平板竖屏，5 = 平板其他方向
     *
     * @return 设备类型
     */
    public static int getOrientationType() {
        Configuration configuration = AppGlobal.application.getResources().getConfiguration();
        if (isTablet()) {
            return configuration.orientation == Configuration.ORIENTATION_PORTRAIT ?
                    4 : 5;
        } else if (isFoldable()) {
            // A long screen layout returns 0, the same code a non-foldable gets.
            if ((configuration.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK)
                    == Configuration.SCREENLAYOUT_LONG_YES) {
                return 0;
            }
            // A portrait-shaped foldable window returns 1 without reading the display rotation.
            if (configuration.screenWidthDp < configuration.screenHeightDp) {
                return 1;
            }
            WindowManager wm = (WindowManager) AppGlobal.application.getSystemService(Context.WINDOW_SERVICE);
            int rotation = wm.getDefaultDisplay().getRotation();
            // Example: a foldable at 840 x 360 dp rotated 90 degrees returns 2; rotation 0 or 180
            // falls back to 1.
            switch (rotation) {
                case Surface.ROTATION_90:
                    return 2;
                case Surface.ROTATION_270:
                    return 3;
                default:
                    return 1;
            }
        }
        return 0;
    }

    /**
     * 获取布局的方向
     *
     * @param activity 传入的Activity
     * @return 多窗口或自由窗模式下返回 0，否则返回 getOrientationType()
     */
    public static int getOrientationInWindow(Activity activity) {
        int orientation = getOrientationType();
        // FreeFormUtils.isFreeFormMode is consulted alongside the platform multi-window flag, and
        // either one forces 0.
        boolean isMultiMode = activity.isInMultiWindowMode() || FreeFormUtils.isFreeFormMode(activity);
        if (isMultiMode) {
            LogUtils2.debug("WindowUtil", "isInMultiWindowMode:" + isMultiMode);
            orientation = 0;
        }
        return orientation;
    }

    /**
     * 判断是否为超高屏
     */
    public static boolean isUltraTallScreen(Context context) {
        // A null context, or any release before Android 11, answers true without measuring.
        if (context == null) {
            return true;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Rect rect = wm.getMaximumWindowMetrics().getBounds();
            int height = rect.height();
            int width = rect.width();
            // Long side over short side, so rotation does not matter: 2400 x 1080 gives about 2.22
            // and so true, while 1600 x 1200 gives 1.33 and so false.
            float factor = (height > width) ? height / (float) width : width / (float) height;
            return factor > 1.67F;
        }
        return true;
    }

    /**
     * 判断设备是否是横屏
     */
    public static boolean isLandscape(Context context) {
        // From Android 10 pixels decide, and a square display counts as not landscape; earlier
        // releases use the configuration flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return metrics != null && metrics.widthPixels > metrics.heightPixels;
        } else {
            return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
    }

    /**
     * 是否是平板
     */
    public static boolean isTablet() {
        // Reads the device kind once. An exception stores 1, so the device is treated as not a
        // tablet for the rest of the process.
        if (cachedTabletState < 0) {
            try {
                String deviceType = getDeviceType();
                // Example: tablet stores 0 and the method returns true; phone or foldable stores
                // 1.
                cachedTabletState = !TextUtils.equals(deviceType, "tablet") ? 1 : 0;
            } catch (Exception e) {
                LogUtils2.errorMessage("WindowUtil", "isTabletDevice error:" + e.getMessage());
                cachedTabletState = 1;
            }
        }
        return cachedTabletState == 0;
    }

    /**
     * 当前设备类型
     */
    public static String getDeviceType() {
        // Every path below stores a non-empty value, so later calls return the stored kind without
        // reflection.
        if (!TextUtils.isEmpty(cachedDeviceType)) {
            return cachedDeviceType;
        }
        try {
            // Looks up a static getDeviceType method on a platform class by name; a missing class
            // or method lands in the catch and gives phone.
            Method getDeviceType = Class.forName("android.util.FtDeviceInfo")
                    .getDeclaredMethod("getDeviceType");
            getDeviceType.setAccessible(true);
            String deviceType = (String) getDeviceType.invoke(null);
            LogUtils2.debug("WindowUtil", "getDeviceType: " + deviceType);
            if (!TextUtils.isEmpty(deviceType)) {
                cachedDeviceType = deviceType;
            } else {
                cachedDeviceType = "phone";
            }
        } catch (Exception e) {
            cachedDeviceType = "phone";
            LogUtils2.errorMessage("WindowUtil", "getDeviceType Exception:" + e.getMessage());
        }

        return cachedDeviceType;
    }

    /**
     * 是否是可折叠设备
     */
    public static boolean isFoldable() {
        // Only the exact string foldable counts, and the comparison is case-sensitive.
        try {
            String deviceType = getDeviceType();
            return TextUtils.equals(deviceType, "foldable");
        } catch (Exception e) {
            LogUtils2.errorMessage("WindowUtil", "isFoldableDevice error:" + e.getMessage());
        }
        return false;
    }

    /**
     * 是否是大屏：非折叠设备恒为 true，折叠设备按 screenLayout 判断
     */
    public static boolean isLargeScreen() {
        boolean largeScreen = true;
        if (isFoldable()) {
            Configuration config = AppGlobal.application.getResources().getConfiguration();
            return isLargeScreenLayout(config, true);
        }
        return largeScreen;
    }

    /**
     * Three-way: long YES gives true, long NO gives false, and undefined keeps defaultValue.
     */
    private static boolean isLargeScreenLayout(Configuration config, boolean defaultValue) {
        boolean largeScreen = defaultValue;
        int screenLayout = config.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK;
        if (screenLayout == Configuration.SCREENLAYOUT_LONG_YES) {
            largeScreen = true;
        } else if (screenLayout == Configuration.SCREENLAYOUT_LONG_NO) {
            largeScreen = false;
        }
        return largeScreen;
    }

    /**
     * 是否是分屏模式
     */
    public static boolean isSplitBreakMode(Activity activity) {
        // isLargeScreen is true for every non-foldable, so phones return false here. The checks
        // below run only for tablets and for foldables whose layout reports long NO.
        if (isLargeScreen() && !isTablet()) {
            return false;
        }
        // From Android 13 the embedding check replaces the reflective splitter lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return isActivityEmbedded(activity);
        }
        try {
            // Gets or creates the splitter instance for this activity, then asks isBreakMode. A
            // missing class, a failed call or a non-Boolean result all give false.
            Class<?> cls = Class.forName("android.app.VivoActivitySplitterImpl");
            Object isBreakMode = cls.getMethod("isBreakMode").invoke(invokeGetOrCreateInstance(cls, activity));
            if (isBreakMode instanceof Boolean) {
                return (Boolean) isBreakMode;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 是否是布局分屏状态  androidx.window.extensions.embedding.SplitController
     */
    public static boolean isActivityEmbedded(Activity activity) {
        boolean embedded = false;
        // Without embedding support the reflective lookup is skipped and false is returned.
        if (AccessibilityUtils.isEmbeddingSupported()) {
            try {
                Class splitControllerClass =
                        Class.forName("androidx.window.extensions.embedding.SplitController");
                Method getInstance = splitControllerClass.getDeclaredMethod("getInstance");
                Method isActivityEmbedded = splitControllerClass.getDeclaredMethod(
                        "isActivityEmbedded", Activity.class);
                Object instance = getInstance.invoke(null);
                // Calls SplitController.getInstance().isActivityEmbedded(activity) through
                // reflection; any exception, including a null result failing to unbox, leaves
                // false.
                embedded = (Boolean) isActivityEmbedded.invoke(instance, activity);
            } catch (Exception e) {
            }
        }
        return embedded;
    }

    /**
     * 是否是应用内自由窗
     * true: 窗口自由窗
     * false: 非自由窗
     */
    public static boolean isInVivoFreeform(Context context) {
        Boolean isFreeForm = false;
        // The context must be an Activity. The cast happens before the try, so another Context
        // type throws rather than returning false.
        Activity act = (Activity) context;
        Window mWindow = act.getWindow();
        try {
            // Searches only the declared methods of the window class's superclass for
            // getWindowControllerCallback, invokes it on the window, then looks up the freeform
            // query on the returned callback's class and invokes that.
            Class cls = mWindow.getClass();
            Method m = null;
            if (cls.getSuperclass() != null) {
                Method[] methods = cls.getSuperclass().getDeclaredMethods();
                // If several declared methods share the name, the last one found is used.
                for (Method method : methods) {
                    if ("getWindowControllerCallback".equals(method.getName())) {
                        m = method;
                    }
                }
            }
            if (m != null) {
                Object windowCallback = m.invoke(mWindow);
                if (windowCallback != null) {
                    Class callbackClass = windowCallback.getClass();
                    Method[] callbackMethods = callbackClass.getDeclaredMethods();
                    for (Method method : callbackMethods) {
                        if ("isInVivoFreeformMode".equals(method.getName())) {
                            m = method;
                        }
                    }
                    if (m != null) {
                        isFreeForm = (Boolean) m.invoke(windowCallback);
                        LogUtils2.info("WindowUtil", "isInVivoFreeform:" + isFreeForm);
                    }
                }
            } else {
                LogUtils2.warn("WindowUtil", "...");
            }
        } catch (Exception e) {
            // Any reflective failure is logged as a warning and the result stays false.
            LogUtils2.warn("WindowUtil", "...-e = " + e);
        }
        return isFreeForm;
    }

    /**
     * Calls a static getOrCreateInstance(Activity, boolean) with true, and returns null if the
     * method is missing or throws.
     */
    private static Object invokeGetOrCreateInstance(Class cls, Activity activity) {
        try {
            Method breakMode =
                    cls.getMethod("getOrCreateInstance", new Class[]{Activity.class, Boolean.TYPE});
            return breakMode.invoke(null, new Object[]{activity, true});
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null context, or neither bar visible, gives 0. With both visible the larger wins, so
     * heights 48 and 120 give 120; otherwise the visible bar's height is returned.
     */
    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        boolean isTaskBarVisible = TorviRiaUtils.isLauncherTaskBarVisible(context);
        boolean isNavigationBarVisible = TorviRiaUtils.isNavigationBarShow(context);
        if (!isNavigationBarVisible && !isTaskBarVisible) {
            return 0;
        }
        int navigationBarHeight = TorviRiaUtils.getNavigationBarHeight(context);
        int launcherTaskbarHeight = TorviRiaUtils.getTaskBarHeight(context);
        LogUtils2.info("WindowUtil", "navigationBarHeight is :" + navigationBarHeight +
                ", launcherTaskbarHeight is :" + launcherTaskbarHeight +
                "isTaskBarVisible :" + isTaskBarVisible +
                ",isNavigationBarVisible :" + isNavigationBarVisible);
        if (isTaskBarVisible && isNavigationBarVisible) {
            return Math.max(navigationBarHeight, launcherTaskbarHeight);
        } else if (isTaskBarVisible) {
            return launcherTaskbarHeight;
        } else {
            return navigationBarHeight;
        }
    }

    /**
     * 获取狭义的导航条高度
     */
    public static int getNavigationBarResHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int resourceHeight = 0;
        // Only a stored value of exactly 0 yields a height; a missing setting reads as -1 and,
        // like any other value, gives 0.
        int keyValue = Settings.Secure.getInt(context.getContentResolver(),
                "navigation_gesture_on", -1);
        LogUtils2.debug("WindowUtil", "keyValue:" + keyValue);
        int id = context.getResources().getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (id > 0 && keyValue == 0) {
            resourceHeight = context.getResources().getDimensionPixelSize(id);
        }
        return resourceHeight;
    }

    public static int getStatusBarHeight() {
        int statusHeight = cachedStatusBarHeight;
        // A positive cached height returns at once; otherwise the resource is read again.
        if (statusHeight > 0) {
            return statusHeight;
        }
        try {
            Context context = AppGlobal.application;
            if (context != null && context.getResources() != null) {
                statusHeight = 0;
                int id = context.getResources().getIdentifier("status_bar_height",
                        "dimen", "android");
                if (id > 0) {
                    statusHeight = context.getResources().getDimensionPixelSize(id);
                }
            }
        } catch (Exception e) {
            LogUtils2.errorMessage("WindowUtil", "getStatusHeight happened exception");
        }
        cachedStatusBarHeight = statusHeight;
        return statusHeight;
    }



    /**
     * 是否是跟随主题图标样式
     */
    public static boolean isThemeIconDefault() {
        boolean isThemeIcon = false;
        if (VThemeIconUtils.isSystemColorEnabled()) {
            int[] themeIcons = VThemeIconUtils.getSystemColorWheel();
            // True only when system colors are enabled and the wheel's second entry is -1.
            if (themeIcons != null && themeIcons[1] == -1) {
                isThemeIcon = true;
            }
        }
        return isThemeIcon;
    }

    /**
     * A screen with a camera hole, which a landscape window pads around.
     */
    public static boolean isSideInsetDevice() {
        return ScreenUtils2.isHoleScreen();
    }

    /**
     * Foldables and tablets keep the hole outside the content, so they take no side padding.
     */
    public static boolean isSideInsetExcluded() {
        return isFoldable() || isTablet();
    }

    /**
     * Only orientation is checked; the hole, device kind and window mode are asked through the
     * sibling methods.
     */
    public static boolean needsSideInset(Activity activity) {
        return isLandscape(activity);
    }

    /**
     * A window in split screen or freeform does not reach the hole.
     */
    public static boolean isSideInsetExempt(Activity activity) {
        // Combines the platform multi-window flag with the reflective freeform lookup, which needs
        // an Activity.
        return activity.isInMultiWindowMode() || isInVivoFreeform(activity);
    }
}
