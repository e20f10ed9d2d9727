/*
 * Decides whether whole-app theme resources apply and resolves theme resources by name.
 * isGlobalThemeActive is the entry point. It excludes tablets and night mode, then asks
 * isApplyGlobalTheme. That method needs the app's manifest opt-in, the activity Resources to
 * report the theme enabled, and the theme_style system setting to equal whole. The answer is
 * refreshed at most about every 100 ms through a shared timestamp. resolveColor and
 * resolveResourceId go through getResourceId, which keeps found ids in a static map shared by all
 * callers.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 全局主题工具类
 */
public class GlobalThemeUtils {

    /**
     * 资源id的缓存
     */
    private final static HashMap<String, Integer> resourceIdCache = new HashMap<String, Integer>();


    /** 当前应用是否适配全局主题 */
    private static boolean globalThemeAdapted = false;

    /** 是否对全局主题适配进行检查过 */
    private static boolean globalThemeChecked = false;

    /** Resources.getGlobalThemeEnabled 反射方法缓存 */
    private static Method globalThemeMethod = null;

    /** 是否已初始化全局主题状态 */
    private static Boolean globalThemeCache = null;

    /** 是否应用了全局主题 */
    private static boolean globalThemeApplied = false;

    /** 上次检查时间戳 */
    private static long lastCheckTime = 0;

    /**
     * 检查全局主题开开启关状态
     *
     * @param context
     */
    private static boolean checkGlobalThemeEnabled(Context context) {
        // Calls the hidden Resources.getGlobalThemeEnabled by reflection and caches the Method
        // after the first lookup. If the lookup or the call fails, the theme is treated as
        // enabled.
        try {
            Resources resources = context.getResources();
            if (globalThemeMethod == null) {
                globalThemeMethod = Resources.class.getDeclaredMethod("getGlobalThemeEnabled");
                globalThemeMethod.setAccessible(true);
            }
            boolean sGlobalThemeEnabled = (boolean) globalThemeMethod.invoke(resources);
            TorviRiaLog.logDebug("VGlobalThemeUtils", "checkGlobalThemeEnabled sGlobalThemeEnabled = " + sGlobalThemeEnabled);
            return sGlobalThemeEnabled;
        } catch (Exception e) {
        }
        return true;
    }


    /**
     * 判断是否应用了全局主题
     *
     * @param context context
     * @return true:已使用全局主题,false: 没有使用全局主题
     */
    public static boolean isApplyGlobalTheme(Context context) {
        if (!isAdaptedGlobalTheme(context)) {
            return false;
        }
        TorviRiaLog.logDebug("VGlobalThemeUtils", "isApplyGlobalTheme getActivityFromContext = " + ViewCompat.getActivity(context) + ",checkGlobalThemeEnabled=" + checkGlobalThemeEnabled(context));
        // The Resources switch is consulted only for contexts that resolve to an activity. Other
        // contexts go straight to the system setting.
        if (ViewCompat.getActivity(context) != null && !checkGlobalThemeEnabled(context)) {
            return false;
        } else {
            String uiPkg = null;
            // When XSpaceUtils.isPrivacyFileManager is true, the setting is read for
            // XSpaceUtils.defaultUserId instead of the calling user.
            if (XSpaceUtils.isPrivacyFileManager(context)) {
                uiPkg = Settings.System.getStringForUser(context.getContentResolver(), "theme_style", XSpaceUtils.defaultUserId);
            } else {
                uiPkg = Settings.System.getString(context.getContentResolver(), "theme_style");
            }
            // Only the exact value whole counts, so a null from an unset setting gives false.
            if ("whole".equals(uiPkg)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 获取颜色资源id
     *
     * @param context
     * @param apply
     * @param name
     * @return
     */
    public static int resolveColor(Context context, final int defaultColor, boolean apply, String name) {
        int color;
        //基础判断，是否走全局主题逻辑
        if (!apply) {
            return defaultColor;
        } else {
            // Looks the name up as a color in a fixed package. Only a positive id replaces the
            // default, since getIdentifier returns 0 when nothing matches.
            color = (getResourceId(context, name, "color", "vivo"));
            if (color > 0) {
                return color;
            } else {
                return defaultColor;
            }
        }
    }

    /**
     * 获取资源id
     *
     * @param context
     * @param apply
     * @param name
     * @return
     */
    public static int resolveResourceId(Context context, final int defaultId, boolean apply, String name,String resType,String appPkg) {
        int resourceId;
        //基础判断，是否走全局主题逻辑
        if (!apply) {
            return defaultId;
        } else {
            // Same as resolveColor, but the resource type and package are chosen by the caller.
            resourceId = (getResourceId(context, name, resType, appPkg));
            if (resourceId > 0) {
                return resourceId;
            } else {
                return defaultId;
            }
        }
    }

    /**
     * 获取resourceId
     *
     * @param context
     * @param name
     * @param defType
     * @return
     */
    public static int getResourceId(Context context, String name, String defType, String defPackage){
        int id = 0;
        if(context  == null || TextUtils.isEmpty(name)){
            return id;
        }

        // The cache key is name, type and package concatenated without separators.
        StringBuilder nameBuilder = new StringBuilder(name);
        nameBuilder.append(defType);
        nameBuilder.append(defPackage);
        if (resourceIdCache.containsKey(nameBuilder.toString())) {
            id = resourceIdCache.get(nameBuilder.toString());
        } else {
            id = context.getResources().getIdentifier(name, defType, defPackage);
            // Only found ids are cached, so a missing name is looked up again on every call. The
            // map is never cleared and its key ignores the context, so the first Resources to
            // resolve a name decides the id for all later calls.
            if (id > 0) {
                resourceIdCache.put(nameBuilder.toString(), id);
            }
        }
        if (nameBuilder.length()>0){
            nameBuilder.setLength(0);
        }

        return id;
    }

    /**
     * 当前应用是否适配全局主题
     * @param context
     * @return true：适配，false：未适配
     */
    public static boolean isAdaptedGlobalTheme(Context context) {
        // The first call decides the answer for the whole process. The checked flag is set before
        // the lookup, so a failed lookup is not retried either.
        if (globalThemeChecked) {
            return globalThemeAdapted;
        } else {
            globalThemeChecked = true;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                Object isAdaptedGlobalTheme = applicationInfo.metaData.get("torviria.version.globaltheme");
                if (isAdaptedGlobalTheme != null) {
                    // The meta-data value must be a boolean. Any other type fails the cast, is
                    // logged below, and leaves the app marked as not adapted.
                    boolean isAdapted =  (boolean)isAdaptedGlobalTheme;
                    if (isAdapted) {
                        globalThemeAdapted = isAdapted;
                    }
                }
            }
        } catch (Exception e) {
            TorviRiaLog.logErrorException("VGlobalThemeUtils", "isAdaptedGlobalTheme error = ", e);
        }
        TorviRiaLog.logInfoWithCaller("init isAdaptedGlobalTheme : " + globalThemeAdapted + " , : vcore_6.1.0.1");
        return globalThemeAdapted;
    }


    /**
     * 根据当前情况返回是否可以使用全局主题
     * @param context
     * @return 全局主题是否可用 true:可用 ，fasle：不可用
     */
    public static boolean isGlobalThemeActive(Context context) {
        // Tablets, and contexts where VThemeIconUtils.isNightMode returns true, never use the global theme.
        if (ReflectUtils2.isTablet() || VThemeIconUtils.isNightMode(context)) {
            return false;
        }

        // globalThemeCache only records that this initial computation has run.
        if (globalThemeCache == null) {  // 初始化逻辑
            globalThemeApplied = isApplyGlobalTheme(context);
            globalThemeCache = true;
        }

        // Outside the throttle window the answer is recomputed, and inside it the last answer is
        // reused.
        if(!isThrottled()){
            globalThemeApplied = isApplyGlobalTheme(context);
        }
        return globalThemeApplied;
    }

    /**
     * 是否需要节流
     * @return 是否需要节流
     */
    public static boolean isThrottled() {
        long currentTime = System.currentTimeMillis();
        // 如果间隔超过 100ms，则重新检查，否则使用缓存
        if (Math.abs(currentTime - lastCheckTime) > 100) {
            lastCheckTime = currentTime;
            return false;
        }
        return true;
    }
}
