/*
 * Reads version information for a named package through the global application's PackageManager,
 * and finds the current process name by calling ActivityThread.currentProcessName through
 * reflection. Failed lookups are logged and reported as sentinel values rather than thrown.
 */
package app.translator.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.common.AppGlobal;

import java.lang.reflect.Method;

public abstract class PackageUtil {


    /**
     * Returns -1 when the package manager is null or the package is not installed; versionCode is
     * the older int field of PackageInfo.
     */
    public static int getVersionCode(String pkgName) {
        int versionCode = -1;
        PackageManager pm = AppGlobal.application.getPackageManager();
        PackageInfo packageInfo;
        if (pm == null) {
            return versionCode;
        }

        try {
            packageInfo = pm.getPackageInfo(pkgName, 0);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils2.errorMessage("PackageUtil", "[getVersionCode] NameNotFoundException");
        }

        return versionCode;
    }

    public static String getCurrentProcessName() {
        Object object;
        String currentProcessName = null;
        try {
            // Passing false loads the class without running its static initializer.
            Class<?> activityThread = Class.forName("android.app.ActivityThread", false, PackageUtil.class.getClassLoader());
            Method declaredMethod = activityThread.getDeclaredMethod("currentProcessName");
            declaredMethod.setAccessible(true);
            // The method is static, so the receiver is null; any reflection failure leaves the
            // result null.
            object = declaredMethod.invoke(null);
            if (object instanceof String) {
                currentProcessName = (String) object;
            }
        } catch (Exception e) {
            object = e;
            LogUtils2.errorMessage("PackageUtil", "PROCESS_NO_ALI VE " + object);
        }
        LogUtils2.debug("PackageUtil", "processName = " + currentProcessName);
        return currentProcessName;
    }

    /**
     * Returns an empty string when the package manager is null or the package is missing, but can
     * return null if the package declares no versionName.
     */
    public static String getVersionName(String pkgName) {
        String versionName = "";
        PackageManager pm = AppGlobal.application.getPackageManager();
        PackageInfo packageInfo;
        if (pm == null) {
            return versionName;
        }

        try {
            packageInfo = pm.getPackageInfo(pkgName, 0);
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils2.errorMessage("PackageUtil", "[getVersionCode] NameNotFoundException");
        }

        return versionName;
    }

}
