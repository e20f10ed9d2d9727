/*
 * Answers questions about the device, the OS and the app. It reads the ROM version and OS version
 * from FtBuild, either directly or by reflection. It combines ROM thresholds with
 * CommonUtils.isExport() to tell export builds from domestic ones. It also reads an app's
 * versionName through the LiveTextManager context and compares NER/OCR version strings with the
 * built-in LiveTextConfig values. Most failures are logged and turned into defaults (false, 0 or
 * ""), but getRomVersion() has no handler, so its exceptions reach every caller. The osVersion
 * field is shared: isAboveOS11 and isOS11 read it lazily, and getOSVersion() overwrites it on
 * every call.
 */
package com.vivo.livetextsdk.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.FtBuild
import android.text.TextUtils
import com.vivo.livetextsdk.manager.LiveTextConfig
import com.vivo.livetextsdk.manager.LiveTextManager

object SystemUtils {
    private val TAG = SystemUtils::class.java.simpleName

    /**
     * An empty value means "not read yet". A failed reflective read in getOSVersion() keeps the
     * previous value.
     */
    private var osVersion = ""

    private const val MONSTER_SERIES = "IQOO"

    /**
     * 获取 android.view.View 中特定静态字段的值
     */
    @JvmStatic
    fun <T> getFiledValueFromView(key: String): T? {
        try {
            // T is erased, so this cast checks nothing here. A value of the wrong type fails
            // later, at the caller's use site, outside this try. A missing field is caught and
            // gives null.
            @Suppress("UNCHECKED_CAST")
            return Class.forName("android.view.View").getField(key).get(null as Any?) as T
        } catch (e: java.lang.Exception) {
            Log.d(TAG, "getFiledValueFromView $key = $e")
        }
        return null
    }

    /**
     * 获取 versionName
     *
     * @param pkgName 应用包名
     * @return 版本名，获取失败时为空字符串
     */
    fun getVersionName(
        pkgName: String = LiveTextManager.instance.context.packageName
    ): String {
        // Stays "" when the package is not installed (the exception is caught) or when its
        // versionName is null.
        var versionName = ""
        val packageManager: PackageManager =
            LiveTextManager.instance.context.getPackageManager()
        try {
            var packageInfo: PackageInfo? = null
            packageInfo = packageManager.getPackageInfo(pkgName, 0)
            if (packageInfo != null) {
                versionName = packageInfo.versionName ?: ""
            } else {
                Log.e(TAG, "packageInfo is null, packageName is$pkgName")
            }
        } catch (e: Exception) {
            Log.printStackTrace()
        }
        return versionName
    }

    /**
     * This reflective variant returns 0 on any failure, including a non-Float result. Only
     * isMonsterUi() uses it.
     */
    private fun getRomVersionFloat(): Float {
        var osVersion = 0F
        try {
            osVersion = Class.forName("android.os.FtBuild").getMethod(
                "getRomVersion"
            ).invoke(null) as Float
            Log.d(TAG, "romVersion $osVersion")
        } catch (e: Exception) {
            Log.e(TAG, "get featureSupport Exception : $e")
        }
        return osVersion
    }

    private fun getRomVersion(): Float {
        // A direct call with no try: any error from FtBuild propagates to every threshold check
        // below.
        val floatRomVersion = FtBuild.getRomVersion()
        Log.d(TAG, "romVersion: $floatRomVersion")
        return floatRomVersion
    }

    fun isAboveFunTouchOs9(): Boolean {
        return getRomVersion() >= 9.0f
    }

    fun isAboveFunTouchOs10(): Boolean {
        return getRomVersion() >= 10.0f
    }

    /**
     * Applies only when isExport() is true. For example, ROM 6.5 gives isFOS15() true and isVOS6()
     * false, while a domestic build gives false for both.
     */
    @JvmStatic
    fun isFOS15(): Boolean {
            return CommonUtils.isExport() && getRomVersion() >= 6.0f
        }

    @JvmStatic
    fun isVOS6(): Boolean {
            return CommonUtils.isExport() && getRomVersion() >= 7.0f
        }

    fun getOSVersion(): String {
        // Re-reads the value on every call and stores it in the shared osVersion cache.
        try {
            osVersion = Class.forName("android.os.FtBuild").getMethod(
                "getOsVersion"
            ).invoke(null) as String
            Log.d(TAG, "osVersion $osVersion")
        } catch (e: Exception) {
            Log.e(TAG, "get featureSupport Exception : $e")
        }
        return osVersion
    }

    fun isAboveAndroidVersion10(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }

    @JvmStatic
    fun isNerVersionChange(nerVersion: String): Boolean {
        // Compares only segment 0 (major) and segment 2, and ignores segment 1. With a built-in
        // "2.1.5": "2.9.5" gives false, "2.0.4" gives true and "3.0.0" gives true. Fewer than
        // three segments or a non-numeric segment, in either string, throws, which is caught and
        // returns false.
        var compareResult = false
        try {
            if (TextUtils.isEmpty(nerVersion)) {
                return true
            }
            // 第一位不同或第三位低于内置版本时视为版本变化
            val paramVersion = nerVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()[0].toInt()
            val paramVersion2 = nerVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()[2].toInt()

            val builtinVersion =
                LiveTextConfig.nerVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()[0].toInt()
            val builtinVersion2 =
                LiveTextConfig.nerVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()[2].toInt()
            if (paramVersion == builtinVersion && paramVersion2 >= builtinVersion2) {
                compareResult = false
            } else {
                compareResult = true
            }
        } catch (e: java.lang.Exception) {
            Log.d(TAG, "isNerVersionChange nerVersion = $nerVersion")
        }
        return compareResult
    }

    @JvmStatic
    fun isOcrVersionChange(ocrVersion: String): Boolean {
        // Uses the same rule as isNerVersionChange, against LiveTextConfig.ocrVersion. An empty
        // input counts as changed, and a malformed input counts as unchanged.
        var compareResult = false
        try {
            if (TextUtils.isEmpty(ocrVersion)) {
                return true
            }
            // 第一位不同或第三位低于内置版本时视为版本变化
            val paramVersion = ocrVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()[0].toInt()
            val paramVersion2 = ocrVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()[2].toInt()

            val builtinVersion =
                LiveTextConfig.ocrVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()[0].toInt()
            val builtinVersion2 =
                LiveTextConfig.ocrVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()[2].toInt()
            if (paramVersion == builtinVersion && paramVersion2 >= builtinVersion2) {
                compareResult = false
            } else {
                compareResult = true
            }
        } catch (e: java.lang.Exception) {
            Log.d(TAG, "isOcrVersionChange ocrVersion = $ocrVersion")
        }
        return compareResult
    }

    @JvmStatic
    val isAboveFunTouchOs9Point2: Boolean
        get() {
            // ROM 9.1 gives false and 9.2 gives true. There is no export check.
            return getRomVersion() >= 9.2f
        }

    @JvmStatic
    fun isOriginOs6OrAbove(): Boolean {
            // Export builds need ROM 7.0 or higher, and domestic builds need 16.0 or higher. For
            // example, a domestic build with ROM 15.0 gives false.
            return (CommonUtils.isExport() && getRomVersion() >= 7.0f)
                    || (!CommonUtils.isExport() && getRomVersion() >= 16.0f)
        }

    @JvmStatic
    fun isOriginOs5OrAbove(): Boolean {
            return !CommonUtils.isExport() && getRomVersion() >= 15.0f
        }

    val isAboveOS11: Boolean
        @JvmStatic
        get() {
            // Reads the OS version only when the cache is empty, so a successful first read is
            // reused.
            if (osVersion.isEmpty()) {
                osVersion = getOSVersion()
            }
            // Compares the major version number numerically.
            return (osVersion.substringBefore('.').trim().toIntOrNull() ?: 0) >= 12
        }

    val isOS11: Boolean
        get() {
            if (osVersion.isEmpty()) {
                osVersion = getOSVersion()
            }
            // Needs an exact string match: "12.0.1" or "12" returns false.
            return "12.0".equals(osVersion)
        }

    @JvmStatic
    val isAboveOriginOs1: Boolean
        get() {
            // Checks the ROM version only, with no export check. The next property uses a
            // threshold of 13.0.
            return getRomVersion() >= 12.0f
        }

    @JvmStatic
    val isAboveOriginOs2: Boolean
        get() {
            return getRomVersion() >= 13.0f
        }

    @JvmStatic
    fun isAboveOriginOs3(): Boolean {
            // Domestic builds only, with ROM 14.0 or higher.
            return !CommonUtils.isExport() && getRomVersion() >= 14.0f
        }

    fun isAboveFunTouchOs11(): Boolean {
        return getRomVersion() >= 11.0f
    }

    fun isApkInDebug(context: Context): Boolean {
        try {
            val info = context.applicationInfo
            // True only when FLAG_DEBUGGABLE is set in this context's application flags.
            return (info.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        } catch (e: java.lang.Exception) {
            Log.printStackTrace()
        }
        return false
    }

    fun isMonsterUi(): Boolean {
        var isMonsterUi = false
        // Returns false below API 29 without touching FtBuild.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                val productSeries =
                    Class.forName("android.os.FtBuild").getMethod("getProductSeries").invoke(null)
                // The product series match ignores case. If it matches, a ROM below 11.5 gives
                // true: 11.0 gives true and 11.5 gives false. A failed ROM read returns 0, which
                // is below 11.5, so a matching series also gives true.
                if (MONSTER_SERIES.equals(productSeries as String, ignoreCase = true)) {
                    if (getRomVersionFloat() < 11.5f) {
                        isMonsterUi = true
                        Log.i(TAG, "isMonsterUI : $isMonsterUi")
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "get featureSupport Exception : $e")
            }
        }
        return isMonsterUi
    }

    @JvmStatic
    fun isAboveOriginOs4(): Boolean {
            // Unlike isAboveOriginOs3(), this is a strict comparison: ROM 14.0 gives false and
            // 14.5 gives true, on domestic builds only.
            return !CommonUtils.isExport() && getRomVersion() > 14.0f
        }
}
