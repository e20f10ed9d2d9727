/*
 * Works out a merged ROM version from a manifest meta-data limit and the system ROM version read
 * through ReflectUtils2, caching it in a static field. Predicates combine that version with the
 * overseas flag and the ROM name. Once a value other than -1 is cached, every later call returns
 * it whatever context is passed.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 用于获取当前系统的ROM信息
 */
@SuppressWarnings({"ALL", "unused"})
public class RomVersionUtils {

    /**
     * 当前系统ROM版本缓存。
     */
    private static float mergedRomVersion = -1f;
    // True only when the version came from the meta-data path.
    private static boolean hasMergedRomVersion = false;

    /**
     * 获取当前系统的ROM名称
     */
    public static String getRomName() {
        return ReflectUtils2.getRomName();
    }


    /**
     * 获取当前系统的默认ROM版本。
     */
    public static float getDefaultRomVersion() {
        return ReflectUtils2.getRomVersion();
    }

    /**
     * 获取合并后的ROM版本号，结果会被缓存。
     */
    public static float getMergedRomVersion(Context context) {
        // The cache is keyed on -1, so if the fallback itself yields -1, the lookup is repeated on
        // every call.
        if (mergedRomVersion != -1f) {
            return mergedRomVersion;
        }
        if (null == context) {
            // With no context and nothing cached, -1 is returned and not stored.
            return mergedRomVersion;
        }
        try {
            ApplicationInfo mApplicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle mBundle = mApplicationInfo.metaData;
            if (null != mBundle) {
                Object version = mBundle.get("torviria.version.limit");
                if (null != version) {
                    String versionStr = version.toString();

                    if (!TextUtils.isEmpty(versionStr)) {
                        // A value that does not parse throws NumberFormatException; the catch
                        // below logs it, and the system version is used instead.
                        float versionLimit = Float.parseFloat(versionStr);
                        if (versionLimit == -1) {
                            // A limit of -1 maps to Float.MAX_VALUE, so every version threshold in
                            // this class passes.
                            mergedRomVersion = Float.MAX_VALUE;
                        } else {
                            if (ReflectUtils2.isOverseas() && !TextUtils.equals(getRomName(), "vos")) {
                                TorviRiaLog.logInfoWithCaller("overseas is not vos");
                                // An overseas ROM whose name differs from the one isVosRom tests
                                // is pinned to 1, so every threshold checked here (6 and above)
                                // fails.
                                mergedRomVersion = 1f;
                            } else {
                                // The larger value wins, e.g. a limit of 14 with a system version
                                // of 15 gives 15.
                                mergedRomVersion = Math.max(Float.parseFloat(versionStr), getDefaultRomVersion());
                            }
                        }
                        hasMergedRomVersion = true;
                        TorviRiaLog.logInfoWithCaller("getMergedRomVersion sMergedRomVersion : " + mergedRomVersion + " , vcore_6.1.0.1");
                        return mergedRomVersion;
                    }
                }
            }
        } catch (Exception e) {
            TorviRiaLog.logErrorException("VRomVersionUtils", "getMergedRomVersion error = ", e);
        }

        hasMergedRomVersion = false;

        // Also reached when the meta-data or its key is absent or empty.
        mergedRomVersion = getDefaultRomVersion();
        return mergedRomVersion;
    }

    public static boolean isSupportedDevice() {
        return DeviceUtils3.isSupported();
    }

    public static boolean isLegacyOrSupported(Context context) {
        if (ReflectUtils2.isOverseas()) {
            // Overseas builds pass only when isVosOrFuntouchAbove does; all others pass.
            return isVosOrFuntouchAbove(context);
        } else {
            return true;
        }
    }

    /**
     * rom版本不低于15.0
     */
    public static boolean isRomAtLeast15(Context context) {
        // Example: a non-overseas device at 15.0 passes, and an overseas one needs
        // isVosOrFuntouchAbove.
        return (!ReflectUtils2.isOverseas() && getMergedRomVersion(context) >= 15.0f) || isVosOrFuntouchAbove(context);
    }

    public static boolean isRomAtLeast16(Context context) {
        // The ROM-name check alone is the 15 test, so it takes the place of the overseas test only.
        return getMergedRomVersion(context) >= 16.0f && (!ReflectUtils2.isOverseas() || isVosOrFuntouchAbove(context));
    }

    public static boolean isRomAbove14(Context context) {
        // Strictly above 14: 14.5 passes and 14.0 fails; overseas always fails.
        return !ReflectUtils2.isOverseas() && getMergedRomVersion(context) > 14.0f;
    }

    public static boolean isVosAbove5(Context context) {
        return isVosAbove(context, 5.0f);
    }

    /**
     * 是否为 vos 6.0 以上或 funtouch 15.0 以上的系统
     */
    public static boolean isVosOrFuntouchAbove(Context context) {
        // 非支持平台直接返回 false
        if (!RomVersionUtils.isSupportedDevice()) {
            return false;
        }
        String romName = RomVersionUtils.getRomName();
        if (StringUtils2.isEqual("vos", romName)) {
            //是vos的话，需要大于vos6.0
            return RomVersionUtils.getMergedRomVersion(context) > 6.0f;
        } else if (StringUtils2.isEqual("funtouch", romName)) {
            //是funtouch的话，需要大于15.0
            return RomVersionUtils.getMergedRomVersion(context) > 15.0f;
        }

        return false;
    }

    /**
     * ROM 是否为 vos 且版本高于 base，不包含 base。
     */
    public static boolean isVosAbove(Context context, float base) {
        float mergedRomVersion = getMergedRomVersion(context);
        String romName = getRomName();
        return mergedRomVersion > base && "vos".equalsIgnoreCase(romName);
    }

    /**
     * 系统版本是否小于 15 版本，不包含 15，即对于15.0则返回false。
     */
    @Deprecated
    public static boolean isBelow15Deprecated(float mergedRomVersion) {
        return isBelow15(mergedRomVersion);
    }

    public static boolean isOverseas() {
        return ReflectUtils2.isOverseas();
    }

    public static boolean isBelow15(float mergedRomVersion) {
        return mergedRomVersion < 15.0f;
    }

    /**
     * 是否为 vos 6.0 系统
     */
    public static boolean isVosVersionSix(Context context) {
        float mergedRomVersion = RomVersionUtils.getMergedRomVersion(context);
        String romName = RomVersionUtils.getRomName();
        // Exact float equality, so 6.0 matches and 6.5 does not.
        return (mergedRomVersion == 6.0f) && "vos".equalsIgnoreCase(romName);
    }

    /** A display that runs faster than 60 Hz, where animations may ask for a raised rate. */
    public static boolean isHighRefreshDevice(Context context) {
        // For example, a 90 Hz display returns true and a 60 Hz one returns false.
        return RefreshRateUtils.getRefreshRate(context) > 60;
    }

    public static boolean isRefreshRateBoostEnabled(Context context) {
        return isHighRefreshDevice(context);
    }

    public static boolean isVosRom() {
        return "vos".equalsIgnoreCase(getRomName());
    }

    /** Symbol-font icons come with ROM 15. */
    public static boolean isSymbolIconSupported(Context context) {
        return isRomAtLeast15(context);
    }
}
