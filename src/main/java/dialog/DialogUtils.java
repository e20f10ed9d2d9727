/*
 * Static helpers that dialog code queries for ROM version, window and display state, and corner
 * radius. The version checks all start from isVosRom, then from ReflectUtils2's system check, then
 * from the merged ROM version; getDialogCornerRadius, isAdaptiveDialog and isDialogStyleNeeded
 * combine them. The window helpers reach hidden platform members through reflection, keep the
 * looked-up Method, Field and Class objects in static fields for later calls, and catch failures
 * so the public methods answer false or a default instead of throwing. isCachedEnabled and
 * isProduct2236 also keep lazily computed answers in static fields.
 */
package dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.DeviceUtils3;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.SystemPropertyUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.widget.dialog.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DialogUtils {
    /**
     * Result of GlobalThemeUtils.isGlobalThemeActive, meaningful only while cacheLoaded is true.
     */
    private static boolean cachedValue;
    private static boolean useNewLayout = true;
    private static boolean debugFlag;
    /**
     * Computed once when the class loads by passing 150 through ResUtils.intToPx; getDefaultRadius
     * returns this stored value.
     */
    private static int defaultRadius = ResUtils.intToPx(150);
    /**
     * Reflection handles looked up on first use and kept for the rest of the process, so each
     * lookup runs at most once when it succeeds.
     */
    private static Method breakMethod = null;
    private static Method getWindowingModeMethod = null;
    private static Method inSplitScreenModeMethod = null;
    private static Field windowConfigurationField = null;
    private static Method customDesktopModeMethod;
    private static Class castManagerClass;
    /**
     * Guards cachedValue; resetCacheFlag clears it so the next isCachedEnabled call queries the
     * theme again.
     */
    private static boolean cacheLoaded;
    private static int cachedWindowMode = -1;
    private static int cachedDockSide = -1;
    private static boolean useLegacyFlag = true;
    private static boolean secondaryFlag;
    /**
     * Holds the isProduct2236 answer, valid only once versionChecked is true.
     */
    private static boolean isVersion2236 = false;
    private static boolean versionChecked = false;
    private static boolean displayChecked = false;

    /**
     * Off the vos ROM, a system that ReflectUtils2 does not recognise always passes; otherwise the
     * merged version must be 15.0 or higher, so 15.0 and 15.5 pass but 14.9 does not.
     */
    public static boolean isOriginOs15(Context context) {
        if (isVosRom()) {
            return false;
        }
        if (!ReflectUtils2.isVivoSystem()) {
            return true;
        }
        return RomVersionUtils.getMergedRomVersion(context) >= 15.0f;
    }

    /**
     * Same gate as isOriginOs15 with 14.0 as the threshold.
     */
    public static boolean isOriginOs14OrLater(Context context) {
        if (isVosRom()) {
            return false;
        }
        if (!ReflectUtils2.isVivoSystem()) {
            return true;
        }
        return RomVersionUtils.getMergedRomVersion(context) >= 14.0f;
    }

    /**
     * Same gate with 16.0 as the threshold; isAdaptiveDialog relies on it.
     */
    public static boolean isOriginOs16(Context context) {
        if (isVosRom()) {
            return false;
        }
        if (!ReflectUtils2.isVivoSystem()) {
            return true;
        }
        return RomVersionUtils.getMergedRomVersion(context) >= 16.0f;
    }

    /**
     * Inverse of the gates above: false off the vos ROM, true on an unrecognised system, and
     * otherwise it needs both a merged version of 7.0 or higher and a ROM name equal to vos
     * ignoring case, so 7.0 with another name still gives false.
     */
    public static boolean isVosAtLeast7(Context context) {
        if (!isVosRom()) {
            return false;
        }
        if (!ReflectUtils2.isVivoSystem()) {
            return true;
        }
        float versionCode = RomVersionUtils.getMergedRomVersion(context);
        String romName = RomVersionUtils.getRomName();
        return versionCode >= 7.0f && "vos".equalsIgnoreCase(romName);
    }

    /**
     * Same as isVosAtLeast7 with 6.0 as the threshold.
     */
    public static boolean isVosAtLeast6(Context context) {
        if (!isVosRom()) {
            return false;
        }
        if (!ReflectUtils2.isVivoSystem()) {
            return true;
        }
        float versionCode = RomVersionUtils.getMergedRomVersion(context);
        String romName = RomVersionUtils.getRomName();
        return versionCode >= 6.0f && "vos".equalsIgnoreCase(romName);
    }

    /**
     * Uses exact float equality, so a merged version of 6.0 matches but 6.1 does not, and
     * getDialogCornerRadius then falls through to the fos dimension.
     */
    public static boolean isVosExactly6(Context context) {
        if (!isVosRom()) {
            return false;
        }
        if (!ReflectUtils2.isVivoSystem()) {
            return true;
        }
        float versionCode = RomVersionUtils.getMergedRomVersion(context);
        String romName = RomVersionUtils.getRomName();
        return versionCode == 6.0f && "vos".equalsIgnoreCase(romName);
    }

    /**
     * Only clears the flag; cachedValue is recomputed on the next isCachedEnabled call.
     */
    public static void resetCacheFlag() {
        cacheLoaded = false;
    }

    /**
     * getMethod finds only a public setEdgeEffect(boolean) on the view's runtime class; on any
     * other view the lookup throws, and the error is logged with the caller and otherwise ignored.
     */
    public static void applyEdgeEffect(View view, boolean enable) {
        try {
            Method method = view.getClass().getMethod("setEdgeEffect", new Class[]{Boolean.TYPE});
            method.invoke(view, new Object[]{Boolean.valueOf(enable)});
        } catch (Exception e) {
            TorviRiaLog.logErrorWithCaller("VDialogUtils reflect error: " + e.getMessage());
        }
    }

    /**
     * Same reflective pattern for setSpringEffect(boolean); failures are logged, never thrown.
     */
    public static void applySpringEffect(View view, boolean enable) {
        try {
            Method method = view.getClass().getMethod("setSpringEffect", new Class[]{Boolean.TYPE});
            method.invoke(view, new Object[]{Boolean.valueOf(enable)});
        } catch (Exception e) {
            TorviRiaLog.logErrorWithCaller("VDialogUtils reflect error: " + e.getMessage());
        }
    }

    /**
     * Called from isSplitScreenLayout below SDK 33. The context must be an Activity: invoking on
     * another context, or a missing canBeBreak, throws, and the caller turns that into false.
     */
    private static boolean isActivityBreakable(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (breakMethod == null) {
            Class clazz = Class.forName("android.app.Activity");
            breakMethod = clazz.getDeclaredMethod("canBeBreak", new Class[0]);
            breakMethod.setAccessible(true);
        }
        return ((Boolean) breakMethod.invoke(context, new Object[0])).booleanValue();
    }

    public static int getDefaultRadius() {
        return defaultRadius;
    }

    /**
     * Maps a level to the dimension one step up (0 uses level_1, 1 uses level_2, 2 uses level_3, 3
     * uses level_4) and, while level exceeds maxLevel, recurses one level down. For level 3 with
     * maxLevel 1, it goes 3 to 2 to 1, and level 1 returns the level_2 dimension. Level 0 returns
     * without comparing to maxLevel, and any level outside 0..3 gets the level_2 dimension.
     */
    private static int getLevelRadius(Context context, int level, int maxLevel) {
        int radius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_2_rom14_0);
        if (level == 0) {
            return context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_1_rom14_0);
        } else if (level == 1) {
            radius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_2_rom14_0);
            return level > maxLevel ? getLevelRadius(context, level - 1, maxLevel) : radius;
        } else if (level == 2) {
            radius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_3_rom14_0);
            return level > maxLevel ? getLevelRadius(context, level - 1, maxLevel) : radius;
        } else if (level == 3) {
            radius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_4_rom14_0);
            return level > maxLevel ? getLevelRadius(context, level - 1, maxLevel) : radius;
        } else {
            return radius;
        }
    }

    /**
     * Starts from the rom13_5 dimension, which is returned unchanged when none of the branches
     * below replace it, for example when VThemeIconUtils.isFollowSystemFillet() is false on a version below 15.
     */
    public static int getDialogCornerRadius(Context context, int radius_level) {
        int radius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_rom13_5);
        int cornerRadiusLevel = 0;
        // Because isOriginOs15 is also true on an unrecognised system, those devices take the
        // VThemeIconUtils.getCornerRadius path. A version below 13.0 with fillet following on
        // matches neither inner branch and keeps the default.
        if (!isVosRom()) {
            if (isOriginOs15(context)) {
                boolean threeSpaceMode = VThemeIconUtils.isFollowSystemFillet();
                radius = VThemeIconUtils.getCornerRadius(context, 103, threeSpaceMode);
            } else if (VThemeIconUtils.isFollowSystemFillet()) {
                if (RomVersionUtils.getMergedRomVersion(context) >= 14.0f) {
                    // radius_level caps the level: with a system level of 3 and radius_level 2,
                    // getLevelRadius steps down to level 2 and returns the level_3 dimension.
                    cornerRadiusLevel = VThemeIconUtils.getCornerLevel();
                    // A result of -1 from VThemeIconUtils.getCornerLevel() skips the level lookup and uses the
                    // level 2 dimension instead.
                    if (cornerRadiusLevel != -1) {
                        radius = getLevelRadius(context, cornerRadiusLevel, radius_level);
                    } else {
                        radius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_2_rom14_0);
                    }
                } else if (RomVersionUtils.getMergedRomVersion(context) >= 13.0f) {
                    cornerRadiusLevel = VThemeIconUtils.getCornerLevel();
                    // In the 13.x range only level 0 takes the value from VThemeIconUtils.getServerRadius(), and
                    // a -1 from it keeps the rom13_5 default.
                    if (cornerRadiusLevel == 0) {
                        int serverRadius = VThemeIconUtils.getServerRadius();
                        if (serverRadius != -1) {
                            radius = serverRadius;
                        }
                    } else {
                        radius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_rom13_5);
                    }
                }
            }
        } else if (isVosAtLeast7(context)) {
            boolean threeSpaceMode = VThemeIconUtils.isFollowSystemFillet();
            radius = VThemeIconUtils.getCornerRadius(context, 103, threeSpaceMode);
        } else if (isVosExactly6(context)) {
            radius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_fos15);
        } else {
            radius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_fos);
        }
        return radius;
    }

    public static int getCachedDockSide() {
        return cachedDockSide;
    }

    /**
     * From API 30 the context's own display is used; context.getDisplay() throws for contexts not
     * tied to a display, and the catch then falls back to the WindowManager default display, which
     * older releases use directly.
     */
    public static Display getDefaultDisplay2(Context context) {
        try {
            Display display;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                display = context.getDisplay();
            } else {
                display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            }
            return display;
        } catch (Exception e) {
            TorviRiaLog.logError("VDialogUtils", "getDisplay error");
            return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        }
    }

    /**
     * Queries the global setting on each call, giving -1 when it is absent or the read fails.
     */
    public static int getMultiWindowDockSide(Context context) {
        try {
            return Settings.Global.getInt(context.getContentResolver(), "multiwindow_dock_side", -1);
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean isUseNewLayout() {
        return useNewLayout;
    }

    public static int getCachedWindowMode() {
        return cachedWindowMode;
    }

    /**
     * Depth-first search for any view that reports itself as a text editor, checking the view
     * before its children and the children from the last index down to 0. It stops at the first
     * match, so a null view, or a non-editor group with no children, gives false.
     */
    public static boolean hasTextEditor(View view) {
        if (view == null) {
            return false;
        }
        if (view.onCheckIsTextEditor()) {
            return true;
        }
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup vg = (ViewGroup) view;
        int i = vg.getChildCount();
        // remaining is the number of children still unchecked and index is the next one; when
        // remaining reaches 0, every child has been searched.
        while (true) {
            int remaining = i;
            int index = remaining - 1;
            if (remaining <= 0) {
                return false;
            }
            if (hasTextEditor(vg.getChildAt(index))) {
                return true;
            }
            i = index;
        }
    }

    /**
     * Adaptive dialogs apply from version 16 off the vos ROM and from version 7 on it.
     */
    public static boolean isAdaptiveDialog(Context context) {
        return isOriginOs16(context) || isVosAtLeast7(context);
    }

    /**
     * The first call's context decides the cached value; later calls return it without querying
     * until resetCacheFlag clears cacheLoaded.
     */
    public static boolean isCachedEnabled(Context context) {
        if (!cacheLoaded) {
            cachedValue = GlobalThemeUtils.isGlobalThemeActive(context);
            cacheLoaded = true;
        }
        return cachedValue;
    }

    public static boolean isDebugFlag() {
        return debugFlag;
    }

    /**
     * Looks up a cast manager class and its static isCustomDesktopModeById(int) once per process,
     * then invokes it with a null receiver and this context's display id. A null display, a
     * missing class or method, or any other Throwable leaves the result false. Debug logging runs
     * only when TorviRiaLog.debugEnabled is set.
     */
    public static boolean isCustomDesktopMode(Context context) {
        boolean showIsland = false;
        try {
            Display display = getDefaultDisplay2(context);
            if (display != null) {
                if (castManagerClass == null) {
                    castManagerClass = Class.forName("vivo.app.vivocast.VivoCastAppManager");
                }
                if (customDesktopModeMethod == null) {
                    customDesktopModeMethod = castManagerClass.getMethod("isCustomDesktopModeById", new Class[]{Integer.TYPE});
                }
                customDesktopModeMethod.setAccessible(true);
                showIsland = ((Boolean) customDesktopModeMethod.invoke(null, new Object[]{Integer.valueOf(display.getDisplayId())})).booleanValue();
            }
        } catch (Throwable e) {
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug("VDialogUtils", "isCustomDesktopModeById error , " + e.getMessage());
            }
        }
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug("VDialogUtils", "isCustomDesktopMode=" + showIsland);
        }
        return showIsland;
    }

    public static boolean isSupportedOs() {
        return !isVosRom();
    }

    /**
     * Dialog styling is needed everywhere off the vos ROM, and on it only from version 7.
     */
    public static boolean isDialogStyleNeeded(Context context) {
        return isSupportedOs() || isVosAtLeast7(context);
    }

    /**
     * True only from API 30 on a foldable when the first display from getDisplays(null) has id 1
     * and the low four bits of screenLayout equal 1. An empty display array or any other exception
     * gives false.
     */
    public static boolean isSmallSecondaryDisplay(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                DisplayManager manager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                if (!DeviceUtils3.isFoldable() || manager.getDisplays(null)[0].getDisplayId() != 1 || (context.getResources().getConfiguration().screenLayout & 15) != 1) {
                    return false;
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Non-tablets give false without touching displays. On tablets it reads the hidden
     * mDisplayInfo.uniqueId of display 0 and returns true unless that id is local:secondary. A
     * missing field, a null display or any other failure gives false, the same answer as a
     * secondary display.
     */
    public static boolean isNotLocalSecondary(Context context) {
        try {
            if (!DeviceUtils3.isTablet()) {
                return false;
            }
            boolean isSecondary = false;
            DisplayManager manager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            Display display = manager.getDisplay(0);
            Class cls = display.getClass();
            Field field = cls.getDeclaredField("mDisplayInfo");
            field.setAccessible(true);
            Object displayInfo = field.get(display);
            Field uniqueIdFiled = Class.forName("android.view.DisplayInfo").getDeclaredField("uniqueId");
            uniqueIdFiled.setAccessible(true);
            if ("local:secondary".equals((String) uniqueIdFiled.get(displayInfo))) {
                isSecondary = true;
            }
            return !isSecondary;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isSecondaryFlag() {
        return secondaryFlag;
    }

    /**
     * Reads the windowing mode from the hidden windowConfiguration of the context's configuration
     * and logs it. Through SDK 34 only mode 5 counts as free-form, and above 34 only 106, so mode
     * 5 on SDK 35 gives false. Reflection failures are logged and give false.
     */
    public static boolean isFreeFormWindow(Context context) {
        try {
            Field configurationField = Configuration.class.getField("windowConfiguration");
            configurationField.setAccessible(true);
            Object windowConfiguration = configurationField.get(context.getResources().getConfiguration());
            Method windowingModeGetter = windowConfiguration.getClass().getMethod("getWindowingMode", new Class[0]);
            int windowingMode = ((Integer) windowingModeGetter.invoke(windowConfiguration, new Object[0])).intValue();
            TorviRiaLog.logInfo("VDialogUtils", "isWindowInFreeFormByTaskInfo, windowingMode: " + windowingMode);
            int currentVersion = Build.VERSION.SDK_INT;
            if (currentVersion <= 34) {
                if (windowingMode == 5) {
                    return true;
                }
                return false;
            } else if (windowingMode == 106) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            TorviRiaLog.logError("VDialogUtils", "Reflect failed, " + e);
            return false;
        }
    }

    public static boolean isDefaultEnabled() {
        return useLegacyFlag;
    }

    /**
     * The version checks and getDialogCornerRadius branch first on this result.
     */
    public static boolean isVosRom() {
        return false;
    }

    /** The kit's own button widths apply on its own ROM; the overseas ROM has the _vos widths. */
    public static boolean isOriginOsButtonStyle() {
        return !isVosRom();
    }

    /**
     * Keeps the text of the product version property before the first underscore and tests whether
     * it contains 2236, so a value such as AB2236_X gives AB2236 and true.
     */
    public static boolean isProduct2236() {
        if (versionChecked) {
            return isVersion2236;
        }
        try {
            // versionChecked is set only after a successful read, so an exception returns false
            // without caching and the next call tries again.
            isVersion2236 = SystemPropertyUtils.get("ro.vivo.product.version", "").split("_")[0].contains("2236");
            versionChecked = true;
            return isVersion2236;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A tablet in a free-form window never counts as split. Below SDK 33 the answer is
     * Activity.canBeBreak. From 33 it needs isEmbedding true and a windowing mode other than 1. On
     * 33, mode 6 is also excluded; from 34, when inSplitScreenMode resolves, mode 6 is excluded
     * only while that method reports true. Failures return result.
     */
    public static boolean isSplitScreenLayout(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (DeviceUtils3.isTablet() && isFreeFormWindow(context)) {
            return false;
        }
        // Fallback result, used when inSplitScreenMode cannot be resolved
        boolean result = false;
        try {
            if (sdkInt < 33) {
                return isActivityBreakable(context);
            }
            Class configClass = Class.forName("android.content.res.Configuration");
            if (windowConfigurationField == null) {
                windowConfigurationField = configClass.getField("windowConfiguration");
            }
            Object windowConfiguration = windowConfigurationField.get(context.getResources().getConfiguration());
            Class windowClass = windowConfiguration.getClass();
            // Reuses the slot that isActivityBreakable fills below SDK 33; SDK_INT is fixed for
            // the process, so only one of the two paths ever fills it.
            if (breakMethod == null) {
                breakMethod = windowClass.getDeclaredMethod("isEmbedding", new Class[0]);
                breakMethod.setAccessible(true);
            }
            if (getWindowingModeMethod == null) {
                getWindowingModeMethod = windowClass.getDeclaredMethod("getWindowingMode", new Class[0]);
                getWindowingModeMethod.setAccessible(true);
            }
            if (sdkInt < 34) {
                // On SDK 33, for example, isEmbedding true with mode 3 gives true, while mode 1 or
                // 6 gives false.
                if (((Boolean) breakMethod.invoke(windowConfiguration, new Object[0])).booleanValue() && ((Integer) getWindowingModeMethod.invoke(windowConfiguration, new Object[0])).intValue() != 1 && ((Integer) getWindowingModeMethod.invoke(windowConfiguration, new Object[0])).intValue() != 6) {
                    result = true;
                }
                return result;
            }
            try {
                if (inSplitScreenModeMethod == null) {
                    inSplitScreenModeMethod = windowClass.getDeclaredMethod("inSplitScreenMode", new Class[0]);
                    inSplitScreenModeMethod.setAccessible(true);
                }
            } catch (Exception e) {
                if (TorviRiaLog.debugEnabled) {
                    TorviRiaLog.logErrorThrowable("VDialogUtils", "inSplitScreenMode error: ", e);
                }
                if (((Boolean) breakMethod.invoke(windowConfiguration, new Object[0])).booleanValue() && ((Integer) getWindowingModeMethod.invoke(windowConfiguration, new Object[0])).intValue() != 1 && ((Integer) getWindowingModeMethod.invoke(windowConfiguration, new Object[0])).intValue() != 6) {
                    result = true;
                }
            }
            // A configuration that is not embedded, or has mode 1, is never split; otherwise a
            // true inSplitScreenMode counts unless the mode is 6, and a false one still counts as
            // split.
            if (!((Boolean) breakMethod.invoke(windowConfiguration, new Object[0])).booleanValue() || ((Integer) getWindowingModeMethod.invoke(windowConfiguration, new Object[0])).intValue() == 1) {
                return false;
            }
            if (((Boolean) inSplitScreenModeMethod.invoke(windowConfiguration, new Object[0])).booleanValue()) {
                if (((Integer) getWindowingModeMethod.invoke(windowConfiguration, new Object[0])).intValue() != 6) {
                    return true;
                }
                return false;
            }
            return true;
        } catch (Exception error) {
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logErrorThrowable("VDialogUtils", "isSplitLayout error: ", error);
            }
            return result;
        }
    }

    /**
     * A missing AccessibilityManager gives false; otherwise both accessibility and touch
     * exploration must be enabled.
     */
    public static boolean isTouchExplorationActive(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return am != null && am.isEnabled() && am.isTouchExplorationEnabled();
    }
}
