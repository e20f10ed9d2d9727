/*
 * Measures screens and classifies windows for the live-text SDK, mostly on foldable, pad and
 * multi-display devices. init() reads the real metrics of the default display, of display 4096
 * and, on foldables, of two entries from the display list. It stores each size with its short side
 * as width and its long side as height in static fields. The public size getters call init()
 * lazily whenever a cached value is still 0. Position helpers compare window bounds against these
 * sizes to label a window as top, bottom, left, right, half or third, or to report whether a popup
 * should show. Some values come through reflection and system settings, and each of those falls
 * back to 0, null or a resource when the read fails.
 */
package com.vivo.livetextsdk.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.FtFeature;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.vivo.livetextsdk.R;
import com.vivo.livetextsdk.manager.LiveTextManager;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScreenUtils {

    /**
     * Levels returned by ThemeCustomUtil's system fillet level. getThemeCustomRadius scales the
     * radius for levels 0 to 3 and returns it unscaled for any other value, including -1.
     */
    public static final int FilletLevel_ERROR = -1;
    public static final int FilletLevel_0 = 0;
    public static final int FilletLevel_1 = 1;
    public static final int FilletLevel_2 = 2;
    public static final int FilletLevel_3 = 3;
    /**
     * Navigation style used when the device supports virtual keys and gesture navigation is off;
     * only in that case does getNavOrGestureBarHeight return a height.
     */
    public static final int NAV_STYLE_NAVIGATION_BAR = 0;
    //导航栏类型为手势导航条
    public static final int NAV_STYLE_GESTURE_BAR = 3;
    /**
     * Category passed to DisplayManager.getDisplays on API 33 and above, so that init can also
     * list disabled displays, such as a folded inner screen.
     */
    public static final String DISPLAY_CATEGORY_ALL_INCLUDING_DISABLED = "android.hardware.display.category.ALL_INCLUDING_DISABLED";
    /**
     * System service name looked up in getFocusedDisplayId; its getFocusedDisplayId method is
     * called through reflection.
     */
    private static final String MULTIDISPLAY_SERVICE = "multidisplay";
    private static final String TAG = "ScreenUtils";
    /**
     * Secure setting read with a default of 0, so a device without the setting counts as having
     * gesture navigation off.
     */
    private static final String NAVIGATION_GESTURE = "navigation_gesture_on";
    private static final int NAVIGATION_GESTURE_OFF = 0;
    /**
     * Both feature flags are computed once in the static block when the class loads, and are never
     * recomputed.
     */
    private static boolean isCuredScreen = false;
    private static boolean isNonPureScreen = false;
    /**
     * Cached sizes and densities, in pixels and dpi. A value of 0 means not yet measured, so the
     * getters call init() again until init stores a non-zero value.
     */
    private static int sStatusBarHeight = 0;
    private static int sScreenHeight = 0;
    private static int sScreenWidth = 0;
    private static int sSecondScreenHeight = 0;
    private static int sSecondScreenWidth = 0;
    private static int sFoldFirstScreenHeight = 0;
    private static int sFoldFirstScreenWidth = 0;
    private static int sDensityDpi = 0;
    private static int sSecondDensityDpi = 0;
    private static int sFoldFirstScreenDpi = 0;
    private static int sNavBarHeight = 0;
    private static int sGestureBarHeight = 0;
    /**
     * Only init() synchronizes on this lock; the getters read the cached fields without holding
     * it.
     */
    private static final Object LOCK = new Object();

    static {
        isCuredScreen = initCurvedScreen();
        isNonPureScreen = initNonPureScreen();
    }

    /**
     * Adds a fixed end margin of 22dp, converted to pixels, but only when the view's layout params
     * support margins. Other params are left untouched. The method does not check isCuredScreen
     * itself.
     */
    public static void adapterForCuredScreen(View root) {
        ViewGroup.LayoutParams params = root.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams)params).setMarginEnd(DensityUtils.INSTANCE.dip2px(22.0f));
            root.setLayoutParams(params);
        }
    }

    /**
     * Reads the hidden windowConfiguration.getAppBounds() through reflection. If the reflection
     * fails or returns a non-Rect, the result is an empty Rect (0,0,0,0), not null, so callers can
     * subtract its edges safely.
     */
    public static Rect getAppBoundPosition(Context context) {
        Rect rect = new Rect();
        Configuration configuration = context.getResources().getConfiguration();
        try {
            Object windowConfiguration = ReflectUtils.getObjectField(configuration, "windowConfiguration");
            Object rectObj = ReflectUtils.callObjectMethod(windowConfiguration, "getAppBounds");
            if (rectObj instanceof Rect) {
                rect = (Rect) rectObj;
            }
        } catch (Exception e) {
        }
        return rect;
    }

    /**
     * Prefers the launcher taskbar height whenever the taskbar setting is on. Otherwise it falls
     * back to the navigation bar height, which is 0 under gesture navigation.
     */
    public static int getBottomStatsHeight(Context context) {
        boolean launcherTaskBarShow = getLauncherTaskBarShow(context);
        if (launcherTaskBarShow) {
            return getLauncherTaskbarHeight(context);
        } else {
            return getNavOrGestureBarHeight();
        }
    }

    /**
     * Like getAppBoundPosition but reads getBounds(), and returns null on failure so that callers
     * can choose their own fallback.
     */
    public static Rect getBoundsPosition(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        try {
            Object windowConfiguration = ReflectUtils.getObjectField(configuration, "windowConfiguration");
            Object rectObj = ReflectUtils.callObjectMethod(windowConfiguration, "getBounds");
            if (rectObj instanceof Rect) {
                return (Rect) rectObj;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * The argument is passed on as the orientation parameter of the two-argument
     * getScreenHeightByDisplayID, which compares it with Configuration.ORIENTATION_LANDSCAPE.
     * Callers here pass getScreenConfigRotation(). The display comes from the focused display id.
     */
    public static int getCurrentScreenHeight(int displayId) {
        int screenHeight = getScreenHeightByDisplayID(getFocusedDisplayId(LiveTextManager.Companion.getInstance().getContext()), displayId);
        Log.d(TAG, "getCurrentScreenHeight, displayId: $displayId, screenHeight:" + screenHeight);
        return screenHeight;
    }

    /**
     * Mirror of getCurrentScreenHeight for width. The argument is again used as a portrait or
     * landscape orientation value.
     */
    public static int getCurrentScreenWidth(int displayId) {
        int screenWidth = getScreenWidthByDisplayID(getFocusedDisplayId(LiveTextManager.Companion.getInstance().getContext()), displayId);
        Log.d(TAG, "getCurrentScreenWidth, displayId: $displayId, screenWidth:" + screenWidth);
        return screenWidth;
    }

    public static int getDensityDpi() {
        if (sDensityDpi == 0) {
            init();
        }
        return sDensityDpi;
    }

    /**
     * Resolves a dimension against the SDK context's resources, truncating the pixel value to an
     * int offset.
     */
    public static int getDimensionPixelOffset(int id) {
        return LiveTextManager.Companion.getInstance().getContext().getResources().getDimensionPixelOffset(id);
    }

    /**
     * Any id other than 4096 is mapped to display 0. A negative or unknown focused id therefore
     * still yields the default display.
     */
    public static Display getDisplay(int displayId) {
        DisplayManager displayManager = (DisplayManager) LiveTextManager.Companion.getInstance().getContext().getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager == null) {
            return null;
        }
        // 4096 是副屏的 displayId，其余情况取主屏
        if (displayId == 4096) {
            return displayManager.getDisplay(displayId);
        } else {
            return displayManager.getDisplay(0);
        }
    }

    /**
     * Returns 0 when the service is absent or the reflective call fails. A null return also ends
     * in the catch, because unboxing it throws.
     */
    public static int getFocusedDisplayId(Context context) {
        int id = 0;
        try {
            Object multiScreenService = context.getSystemService(MULTIDISPLAY_SERVICE);
            if (multiScreenService != null) {
                id = (int) ReflectUtils.callObjectMethod(multiScreenService, "getFocusedDisplayId", null);
            }
        } catch (Exception e) {
            Log.d(TAG, "getFocusedDisplayId Exception : " + e.getMessage());
        }
        Log.d(TAG, "Current displayId = " + id);
        return id;
    }

    /**
     * Caches the first non-zero value. A device that reports 0 is queried again on every call.
     */
    public static int getGestureBarHeight() {
        if (sGestureBarHeight == 0) {
            sGestureBarHeight = ReflectHelper.FtDeviceInfo.getGestureBarHeight();
        }
        return sGestureBarHeight;
    }

    /**
     * Only a stored value of exactly 1 counts as shown. A missing setting throws
     * SettingNotFoundException, which is treated as hidden.
     */
    public static boolean getLauncherTaskBarShow(Context context) {
        boolean shouldShowTaskbar;
        try {
            int isShow = Settings.System.getInt(context.getContentResolver(), "pref_task_bar_show_for_others");
            shouldShowTaskbar = isShow == 1;
        } catch (Exception e) {
            shouldShowTaskbar = false;
        }
        return shouldShowTaskbar;
    }

    /**
     * Uses the launcher's stored taskbar height when present. Otherwise it falls back to the SDK's
     * own dimen resource.
     */
    private static int getLauncherTaskbarHeight(Context context) {
        int taskbarHeight;
        try {
            taskbarHeight = Settings.System.getInt(context.getContentResolver(), "pref_task_bar_height");
        } catch (Exception e) {
            taskbarHeight = context.getResources().getDimensionPixelSize(R.dimen.live_text_taskbar_total_height);
        }
        return taskbarHeight;
    }

    /**
     * Caches only a positive height. With a permanent menu key, or when the lookup fails, the
     * method returns 0 and retries on the next call.
     */
    public static int getNavBarHeight() {
        if (sNavBarHeight > 0) {
            return sNavBarHeight;
        }
        try {
            if (!ViewConfiguration.get(LiveTextManager.Companion.getInstance().getContext()).hasPermanentMenuKey()) {
                int dimensId = ReflectHelper.AndroidRes.getInternalDimens("navigation_bar_height");
                sNavBarHeight = LiveTextManager.Companion.getInstance().getContext().getResources().getDimensionPixelSize(dimensId);
            }
        } catch (Exception e) {
        }
        return sNavBarHeight;
    }

    /**
     * The style stays GESTURE_BAR unless both checks pass, so any reflection failure yields a
     * height of 0.
     */
    public static int getNavOrGestureBarHeight() {
        int navigationStyle = NAV_STYLE_GESTURE_BAR;
        boolean isSupportNavigationBar = false;
        boolean isSupportNotch = false;

        try {
            // FEATURE_VIRTUAL_KEY_MASK is read through reflection, so a missing field lands in the
            // catch and leaves isSupportNavigationBar false.
            Class<?> ftFeatureClass = Class.forName("android.util.FtFeature");
            Field featureField = ftFeatureClass.getDeclaredField("FEATURE_VIRTUAL_KEY_MASK");
            int featureValue = ((Integer) featureField.get(featureField)).intValue();
            isSupportNavigationBar = FtFeature.isFeatureSupport(featureValue);
            Log.d(TAG, "[isSupportVirtualKey] isSupportNavigationBar = " + isSupportNavigationBar);
        } catch (Exception e) {
            Log.d(TAG, "[initNavigationBar] e = " + e.toString());
        }

        // Despite the variable name, this flag records only that gesture navigation is switched
        // off.
        if (Settings.Secure.getInt(LiveTextManager.Companion.getInstance().getContext().getContentResolver(),
                NAVIGATION_GESTURE, 0) == NAVIGATION_GESTURE_OFF) {
            isSupportNotch = true;
        }

        if (isSupportNavigationBar && isSupportNotch) {
            navigationStyle = NAV_STYLE_NAVIGATION_BAR;
        }

        if (navigationStyle == NAV_STYLE_NAVIGATION_BAR) {
            return getNavBarHeight();
        } else {
            return 0;
        }
    }

    /**
     * Splits at half the current width. For example, with width 1080 a window at x 600 is not
     * below 540, so the result is WINDOW_RIGHT.
     */
    public static String getPositionWindowFromLand(int[] location) {
        String postionStr;
        int screenWidth = getCurrentScreenWidth(getScreenConfigRotation());
        if (location[0] < screenWidth / 2) {
            postionStr = "WINDOW_LEFT";
        } else {
            postionStr = "WINDOW_RIGHT";
        }
        return postionStr;
    }

    /**
     * A window whose width is within 150 px of the screen width counts as full width and is split
     * by its top edge at one third of the height. For example, on a 1080x2400 screen, width 1000
     * and top 500 give WINDOW_TOP, because 80 < 150 and 500 < 800. Width 540 gives WINDOW_RIGHT.
     */
    public static String getPositionWindowFromPortrait(int[] location, Point point) {
        String positionStr;
        int screenWidth = getCurrentScreenWidth(getScreenConfigRotation());
        int screenHeight = getCurrentScreenHeight(getScreenConfigRotation());
        Log.d(TAG, "getPositionWindowFromPortrait screenWidth = " + screenWidth + " windowPos.x = " + point.x);
        if (specialCompareWidth(point.x, screenWidth)) {
            if (location[1] < screenHeight / 3) {
                positionStr = "WINDOW_TOP";
            } else {
                positionStr = "WINDOW_BOTTOM";
            }
        } else {
            positionStr = "WINDOW_RIGHT";
        }
        return positionStr;
    }

    /**
     * The format must match exactly, including the single spaces. For example, "Rect(0, 100 -
     * 1080, 2400)" gives left 0, top 100, right 1080, bottom 2400, while "Rect(0,100-1080,2400)"
     * returns null. Negative numbers are accepted.
     */
    public static Rect getRectFromRectString(String rectString) {
        if (rectString == null) return null;

        try {
            Pattern pattern = Pattern.compile("Rect\\((-?\\d+), (-?\\d+) - (-?\\d+), (-?\\d+)\\)");
            Matcher matcher = pattern.matcher(rectString);
            if (!matcher.matches()) return null;
            int left = Integer.parseInt(matcher.group(1));
            int top = Integer.parseInt(matcher.group(2));
            int right = Integer.parseInt(matcher.group(3));
            int bottom = Integer.parseInt(matcher.group(4));
            return new Rect(left, top, right, bottom);
        } catch (Exception e) {
            Log.e(TAG, "[getRectFromRectString]," + "rectString:" + rectString + ", exception = " + e);
            return null;
        }
    }

    /**
     * Maps the focused display's rotation to an orientation: ROTATION_0 and ROTATION_180 give
     * ORIENTATION_PORTRAIT, and 90 and 270 give ORIENTATION_LANDSCAPE.
     */
    public static int getScreenConfigRotation() {
        return (getScreenRotation() == Surface.ROTATION_0 || getScreenRotation() == Surface.ROTATION_180) ?
                Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
    }

    private static int getScreenFoldFirstScreenHeight() {
        if (sFoldFirstScreenHeight == 0) {
            init();
        }
        return sFoldFirstScreenHeight;
    }

    private static int getScreenFoldFirstScreenWidth() {
        if (sFoldFirstScreenWidth == 0) {
            init();
        }
        return sFoldFirstScreenWidth;
    }

    public static int getScreenHeight() {
        if (sScreenHeight == 0) {
            init();
        }
        return sScreenHeight;
    }

    /**
     * The cached sizes are portrait-normalized, so on a pad rotated to 90 or 270 the height is
     * taken from the cached width. On foldables this whole result is replaced by the
     * orientation-aware two-argument lookup.
     */
    public static int getScreenHeightByDisplayID(int displayId) {
        int result;
        if (displayId == 4096) {
            result = getSecondScreenHeight();
        } else {
            result = getScreenHeight();
        }
        if (ProductUtils.isPadProduct() && getScreenRotation() != Surface.ROTATION_0
                && getScreenRotation() != Surface.ROTATION_180) {
            if (displayId == 4096) {
                result = getSecondScreenWidth();
            } else {
                result = getScreenWidth();
            }
        }
        if (ProductUtils.isFoldableProduct()) {
            result = getCurrentScreenHeight(getScreenConfigRotation());
        }
        Log.d(TAG, "getScreenHeightByDisplayID, displayId: " + displayId + "screenHeight:" + result);
        return result;
    }

    /**
     * Uses the focused display's rotation when that display exists, and otherwise the default
     * display's. It returns 0, which equals ROTATION_0, when there is no WindowManager.
     */
    public static int getScreenRotation() {
        WindowManager wm = (WindowManager) LiveTextManager.Companion.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = getDisplay(getFocusedDisplayId(LiveTextManager.Companion.getInstance().getContext()));
            if (display == null) {
                return wm.getDefaultDisplay().getRotation();
            }
            Log.d(TAG, "getScreenRotation:" + display.getRotation());
            return display.getRotation();
        }
        return 0;
    }

    public static int getScreenWidth() {
        if (sScreenWidth == 0) {
            init();
        }
        return sScreenWidth;
    }

    /**
     * Mirror of getScreenHeightByDisplayID(int): on a rotated pad the width comes from the cached
     * height, and foldables defer to getCurrentScreenWidth.
     */
    public static int getScreenWidthByDisplayID(int displayId) {
        int result;
        if (displayId == 4096) {
            result = getSecondScreenWidth();
        } else {
            result = getScreenWidth();
        }
        if (ProductUtils.isPadProduct() && getScreenRotation() != Surface.ROTATION_0
                && getScreenRotation() != Surface.ROTATION_180) {
            if (displayId == 4096) {
                result = getSecondScreenHeight();
            } else {
                result = getScreenHeight();
            }
        }
        if (ProductUtils.isFoldableProduct()) {
            result = getCurrentScreenWidth(getScreenConfigRotation());
        }
        Log.d(TAG, "getScreenHeightByDisplayID, displayId: " + displayId + ", screenWidth: " + result);
        return result;
    }

    public static int getSecondDensityDpi() {
        if (sSecondDensityDpi == 0) {
            init();
        }
        return sSecondDensityDpi;
    }

    private static int getSecondScreenHeight() {
        if (sSecondScreenHeight == 0) {
            init();
        }
        return sSecondScreenHeight;
    }

    private static int getSecondScreenWidth() {
        if (sSecondScreenWidth == 0) {
            init();
        }
        return sSecondScreenWidth;
    }

    /**
     * Re-reads the internal status_bar_height resource on every call. If the read fails, it
     * returns whatever value was stored last, which is initially 0.
     */
    public static int getStatusBarHeight() {
        try {
            int statusBarHeightResId = ReflectHelper.AndroidRes.getInternalDimens("status_bar_height");
            sStatusBarHeight = LiveTextManager.Companion.getInstance().getContext().getResources().getDimensionPixelSize(statusBarHeightResId);
        } catch (Exception e) {
        }
        return sStatusBarHeight;
    }

    /**
     * Returns 0 in free-form mode without touching the cached value. Otherwise it does the same
     * lookup as getStatusBarHeight.
     */
    public static int getStatusBarHeightInFreeFormMode() {
        if (LiveTextManager.Companion.getInstance().isInFreeFormMode()) {
            return 0;
        }
        try {
            int statusBarHeightResId = ReflectHelper.AndroidRes.getInternalDimens("status_bar_height");
            sStatusBarHeight = LiveTextManager.Companion.getInstance().getContext().getResources().getDimensionPixelSize(statusBarHeightResId);
        } catch (Exception e) {
        }
        return sStatusBarHeight;
    }

    /**
     * For example, radius 12 becomes about 4.0 at level 0, 12 at level 1, 16.8 at level 2 and
     * 23.52 at level 3.
     */
    public static float getThemeCustomRadius(float radius) {
        int filletLevel = ThemeCustomUtil.INSTANCE.getSystemFilletLevel();
        Log.debug(TAG, "getThemeCustomRadius getSystemFilletLevel" + filletLevel);
        switch (filletLevel) {
            case FilletLevel_0:
                return radius * 0.33333f;
            case FilletLevel_1:
                return radius;
            case FilletLevel_2:
                return radius * 1.4f;
            case FilletLevel_3:
                return radius * 1.96f;
            default:
                return radius;
        }
    }

    /**
     * Returns the app's width and height, not its corner. The taskbar height is subtracted unless
     * the window is a multi-window window at the top. For example, app bounds (0,0,1080,2400) with
     * a 120 px taskbar give Point(1080, 2280).
     */
    public static Point getWindowInfo(Context context) {
        Rect totalRect = getAppBoundPosition(context);
        int taskbarHeight = 0;
        if (getLauncherTaskBarShow(context)) {
            boolean isInMultiWindowMode = SupportUtils.isInMultiWindowMode(totalRect.right - totalRect.left, totalRect.bottom - totalRect.top);
            String windowPos = getPositionWindowFromPortrait(new int[]{totalRect.left, totalRect.top}, new Point(totalRect.right - totalRect.left, totalRect.bottom - totalRect.top));
            if ("WINDOW_TOP".equals(windowPos) && isInMultiWindowMode) {
                taskbarHeight = 0;
            } else {
                taskbarHeight = getLauncherTaskbarHeight(context);
            }
        }
        int right = totalRect.right - totalRect.left;
        int bottom = totalRect.bottom - totalRect.top - taskbarHeight;
        return new Point(right, bottom);
    }

    /**
     * Outside multi-window mode the result is ALL_SCREEN. A full-width window is labelled by
     * whether its height is nearer half or a third of the screen height. A narrower window is
     * labelled only when its height exceeds two thirds, and otherwise the result is null.
     */
    public static String getWindowType(Point windowPos, Context context) {
        int currentScreenWidth = getCurrentScreenWidth(getScreenConfigRotation());
        int currentScreenHeight = getCurrentScreenHeight(getScreenConfigRotation());
        boolean isInMultiWindowMode = SupportUtils.isInMultiWindowMode(currentScreenWidth, currentScreenHeight, windowPos);
        if (isInMultiWindowMode) {
            if (specialCompareWidth(windowPos.x, currentScreenWidth)) {
                // For example, with screen height 2400: y 1200 gives 0 - 400 < 0, so HEIGHT_HALF;
                // y 800 gives 400 - 0, so HEIGHT_THIRD.
                if (Math.abs((currentScreenHeight / 2) - windowPos.y) - Math.abs((currentScreenHeight / 3) - windowPos.y) < 0) {
                    return "HEIGHT_HALF";
                } else {
                    return "HEIGHT_THIRD";
                }
            } else {
                if (windowPos.y > (currentScreenHeight / 3) * 2) {
                    // For example, with screen width 1080 and window width 540: 0 - 180 < 0, so
                    // WIDTH_HALF.
                    if (Math.abs((currentScreenWidth / 2) - windowPos.x) - Math.abs((currentScreenWidth / 3) - windowPos.x) < 0) {
                        return "WIDTH_HALF";
                    } else {
                        return "WIDTH_THIRD";
                    }
                } else {
                    return null;
                }
            }
        }
        return "ALL_SCREEN";
    }

    /**
     * Recomputes every cached size and density each time it is called. The default display is
     * always measured. Display 4096 and the foldable displays are measured only when present, so
     * their fields can remain 0 and trigger init() again on later reads.
     */
    private static void init() {
        synchronized (LOCK) {
            DisplayMetrics dm = new DisplayMetrics();
            Display display = null;
            WindowManager wm = (WindowManager) LiveTextManager.Companion.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getRealMetrics(dm);
            int defaultScreenWidth = dm.widthPixels;
            int defaultScreenHeight = dm.heightPixels;
            Log.d(TAG, "init defaultScreenWidth = " + defaultScreenWidth + "defaultScreenHeight = " + sScreenHeight);
            // Swaps so that width is the short side. For example, a landscape 2400x1080 reading is
            // stored as width 1080 and height 2400, which is what the orientation-based lookups
            // expect.
            if (defaultScreenWidth > defaultScreenHeight) {
                int temp = defaultScreenWidth;
                defaultScreenWidth = defaultScreenHeight;
                defaultScreenHeight = temp;
            }
            int defaultDensityDpi = dm.densityDpi;
            DisplayMetrics dmSecond = new DisplayMetrics();
            DisplayManager displayManager = (DisplayManager) LiveTextManager.Companion.getInstance().getContext().getSystemService(Context.DISPLAY_SERVICE);
            //副屏的 displayId
            int secondScreenDisplayId = 4096;
            display = displayManager.getDisplay(secondScreenDisplayId);
            if (display != null) {
                display.getRealMetrics(dmSecond);
                sSecondScreenWidth = dmSecond.widthPixels;
                sSecondScreenHeight = dmSecond.heightPixels;
                if (sSecondScreenWidth > sSecondScreenHeight) {
                    int temp = sSecondScreenWidth;
                    sSecondScreenWidth = sSecondScreenHeight;
                    sSecondScreenHeight = temp;
                }
                sSecondDensityDpi = dmSecond.densityDpi;
            }

            Display[] displays = null;
            // On foldables the second-screen fields are overwritten from the display list,
            // replacing any value read from display 4096.
            if (ProductUtils.isFoldableProduct()) {
                // 获取主副屏id
                boolean isFirstFoldScreen = isFirstFoldScreen();
                // Chooses display-list indices from isFirstFoldScreen: when it is true the first
                // screen is displays[1] and the second is displays[0], and the reverse when it is
                // false.
                int secondDisplayId = isFirstFoldScreen ? 0 : 1;
                int firstDisplayId = isFirstFoldScreen ? 1 : 0;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    displays = displayManager.getDisplays(DISPLAY_CATEGORY_ALL_INCLUDING_DISABLED);
                } else {
                    displays = displayManager.getDisplays();
                }
                // Fewer than two displays leaves the fold fields untouched, so the fold-first
                // getters keep returning 0 and keep re-running init().
                if (displays == null || displays.length <= 1) {
                    Log.e(TAG, "params error!");
                } else {
                    //获取主屏
                    dm = new DisplayMetrics();
                    displays[firstDisplayId].getRealMetrics(dm);
                    sFoldFirstScreenWidth = dm.widthPixels;
                    sFoldFirstScreenHeight = dm.heightPixels;
                    sFoldFirstScreenDpi = dm.densityDpi;

                    if (sFoldFirstScreenWidth > sFoldFirstScreenHeight) {
                        int temp = sFoldFirstScreenWidth;
                        sFoldFirstScreenWidth = sFoldFirstScreenHeight;
                        sFoldFirstScreenHeight = temp;
                    }
                    //获取副屏第二屏
                    dm = new DisplayMetrics();
                    displays[secondDisplayId].getRealMetrics(dm);
                    sSecondScreenWidth = dm.widthPixels;
                    sSecondScreenHeight = dm.heightPixels;
                    sSecondDensityDpi = dm.densityDpi;

                    if (sSecondScreenWidth > sSecondScreenHeight) {
                        //交换宽和高
                        int temp = sSecondScreenWidth;
                        sSecondScreenWidth = sSecondScreenHeight;
                        sSecondScreenHeight = temp;
                    }
                }
            }
            // The default display values are written last, after the secondary and foldable
            // values, all while the lock is held.
            sScreenWidth = defaultScreenWidth;
            sScreenHeight = defaultScreenHeight;
            sDensityDpi = defaultDensityDpi;
        }
    }

    private static boolean initCurvedScreen() {
        boolean isCured = FtFeature.isFeatureSupport(FtFeature.FEATURE_CURVED_SCREEN_MASK);
        Log.d(TAG, "initCurvedScreen: FEATURE_CURVED_SCREEN_MASK is " + isCured);
        return isCured;
    }

    private static boolean initNonPureScreen() {
        boolean isNonPure = FtFeature.isFeatureSupport(FtFeature.FEATURE_EAR_PHONE_MASK);
        Log.d(TAG, "initCurvedScreen: FEATURE_NON_PURE_SCREEN_MASK is " + isNonPure);
        return isNonPure;
    }

    public static boolean isCuredScreen() {
        return isCuredScreen;
    }

    /**
     * 折叠屏产品上，判断默认屏幕是否不是副屏（uniqueId 不为 local:secondary）
     */
    public static boolean isFirstFoldScreen() {
        String VIVO_ROG_FOLD_SECOND_DISPLAY_ID = "local:secondary";
        try {
            Display display = ((DisplayManager) LiveTextManager.Companion.getInstance().getContext().getSystemService(Context.DISPLAY_SERVICE)).getDisplay(4096);
            if (display == null && ProductUtils.isFoldableProduct()) {
                //判断大屏和小屏逻辑
                display = ((DisplayManager) LiveTextManager.Companion.getInstance().getContext().getSystemService(Context.DISPLAY_SERVICE)).getDisplay(0);
                String uniqueId;
                boolean main_display;
                Field mDisplayInfoField = Display.class.getDeclaredField("mDisplayInfo");
                mDisplayInfoField.setAccessible(true);
                Object mDisplayInfoObj = mDisplayInfoField.get(display);
                Class<?> displayInfoClass = Class.forName("android.view.DisplayInfo");
                Field uniqueIdField = displayInfoClass.getDeclaredField("uniqueId");
                uniqueIdField.setAccessible(true);
                uniqueId = (String) uniqueIdField.get(mDisplayInfoObj);
                main_display = VIVO_ROG_FOLD_SECOND_DISPLAY_ID.equals(uniqueId);
                return !main_display;
            }
        } catch (Exception e) {
            Log.e(TAG, "[isFolderState] Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * True only for a HEIGHT_THIRD window in portrait that getPositionWindowFromPortrait places at
     * the top.
     */
    public static boolean isInPadPortatitTopInMultWindow(String windowType, int[] location, Point windowPos) {
        boolean isInPadMultWindow = false;
        if ("HEIGHT_THIRD".equals(windowType) && getScreenConfigRotation() == Configuration.ORIENTATION_PORTRAIT
                && getPositionWindowFromPortrait(location, windowPos).equals("WINDOW_TOP")) {
            isInPadMultWindow = true;
        }
        return isInPadMultWindow;
    }

    /**
     * @param context
     * @return 手机上是否显示导航栏（支持虚拟按键且未开启手势导航）
     */
    public static boolean isNavigationBar(Context context) {
        if (context == null) return false;
        boolean isSupportNavigationBar = false;
        boolean isSupportNotch = false;

        try {
            Class<?> ftFeatureClass = Class.forName("android.util.FtFeature");
            Field featureField = ftFeatureClass.getDeclaredField("FEATURE_VIRTUAL_KEY_MASK");
            int featureValue = ((Integer) featureField.get(featureField)).intValue();
            isSupportNavigationBar = FtFeature.isFeatureSupport(featureValue);
            Log.d(TAG, "[isSupportVirtualKey] isSupportNavigationBar = " + isSupportNavigationBar);
        } catch (Exception e) {
            Log.d(TAG, "[initNavigationBar] e = " + e.toString());
        }

        if (Settings.Secure.getInt(context.getContentResolver(),
                NAVIGATION_GESTURE, 0) == NAVIGATION_GESTURE_OFF) {
            isSupportNotch = true;
        }

        return isSupportNavigationBar && isSupportNotch;
    }

    public static boolean isNonPureScreen() {
        return isNonPureScreen;
    }

    /**
     * 判断锁屏
     */
    public static boolean isScreenLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km.isKeyguardLocked();
    }

    /**
     * 判断屏幕是横屏，大屏,是否显示popWindow
     */
    public static boolean isShowPopWindowNavNotPad(int orientation, Context context, View contentView) {
        if (((orientation != Configuration.ORIENTATION_LANDSCAPE) || ProductUtils.isFoldableProduct()) &&
                ((orientation != Configuration.ORIENTATION_LANDSCAPE) || !ProductUtils.isFoldableProduct() || isFirstFoldScreen())) {
            Point windowPos = getWindowInfo(context);
            int currentScreenWidth = getCurrentScreenWidth(getScreenConfigRotation());
            int currentScreenHeight = getCurrentScreenHeight(getScreenConfigRotation());
            boolean inMultiWindowMode = SupportUtils.isInMultiWindowMode(currentScreenWidth, currentScreenHeight, windowPos);
            if (inMultiWindowMode) {
                int[] location = new int[2];
                // Prefers the configuration bounds for the window's top-left corner, and falls
                // back to the view's on-screen location when reflection yields null.
                Rect area = getBoundsPosition(contentView.getContext());
                if (area != null) {
                    location[0] = area.left;
                    location[1] = area.top;
                } else {
                    contentView.getLocationOnScreen(location);
                }
                String windowType = ScreenUtils.getPositionWindowFromPortrait(location, windowPos);
                if (!"WINDOW_TOP".equals(windowType)) {
                    return true;
                }
            } else {
                return true;
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Equivalent to: not foldable, or isFirstFoldScreen is false.
     */
    public static boolean isSmallScreen() {
        return (!ProductUtils.isFoldableProduct()) || ProductUtils.isFoldableProduct() && !isFirstFoldScreen();
    }

    /**
     * The flag applies to the activity's window, so it is in effect only while that window is
     * shown.
     */
    public static void keepScreenOn(Activity context, boolean keepScreenOn) {
        if (keepScreenOn) {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void setHomeIndicatorState(Window window, int state) {
        ReflectHelper.Window.setHomeIndicatorState(window, state);
    }

    /**
     * Treats two widths as equal when they differ by less than 150 px. For example, 1000 and 1080
     * match, while 900 and 1080 do not.
     */
    private static boolean specialCompareWidth(int a, int b) {
        return (Math.abs(a - b) < 150);
    }

    /**
     * Landscape returns the cached short side and portrait the long side, since the cached values
     * are portrait-normalized. On foldables the non-first case reads the fold-first fields, and
     * the first case reads the second-screen fields.
     */
    public static int getScreenHeightByDisplayID(int displayId, int rotation) {

        if (displayId == 4096) {
            return getSecondScreenHeight();
        } else {
            if (ProductUtils.isFoldableProduct()) {
                boolean isFirstFoldScreen = isFirstFoldScreen();
                if (rotation == Configuration.ORIENTATION_LANDSCAPE) {
                    return !isFirstFoldScreen ? getScreenFoldFirstScreenWidth() : getSecondScreenWidth();
                } else {
                    return !isFirstFoldScreen ? getScreenFoldFirstScreenHeight() : getSecondScreenHeight();
                }
            } else {
                if (rotation == Configuration.ORIENTATION_LANDSCAPE) {
                    return getScreenWidth();
                } else {
                    return getScreenHeight();
                }
            }
        }
    }

    /**
     * Transposed counterpart of the height lookup: landscape returns the long side and portrait
     * the short side, using the same foldable field choice.
     */
    private static int getScreenWidthByDisplayID(int displayId, int rotation) {
        if (displayId == 4096) {
            return getSecondScreenWidth();
        } else {
            if (ProductUtils.isFoldableProduct()) {
                boolean isFirstFoldScreen = isFirstFoldScreen();
                if (rotation == Configuration.ORIENTATION_LANDSCAPE) {
                    return !isFirstFoldScreen ? getScreenFoldFirstScreenHeight() : getSecondScreenHeight();
                } else {
                    return !isFirstFoldScreen ? getScreenFoldFirstScreenWidth() : getSecondScreenWidth();
                }
            } else {
                if (rotation == Configuration.ORIENTATION_LANDSCAPE) {
                    return getScreenHeight();
                } else {
                    return getScreenWidth();
                }
            }
        }
    }
}
