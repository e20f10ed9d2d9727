/*
 * Queries the platform PackageManager for services and version info, answering false, -1 or an
 * empty string when a lookup fails.
 */
package com.vivo.aisdk.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import java.util.List;

public class PackageUtils {

    /**
     * Whether a service with this action exists in the package.
     */
    public static boolean isComponentExists(Context context, String action, String pkgName) {
        if (context == null || action == null) {
            return false;
        }
        try {
            Intent intent = new Intent(action);
            // With a null package name the intent stays implicit, and a service with this action
            // in any installed package counts.
            if (pkgName != null) {
                intent.setPackage(pkgName);
            }
            List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent, 0);
            return list != null && !list.isEmpty();
        } catch (Exception e) {
            LogUtils.e("isComponentExists error " + e);
            return false;
        }
    }

    /**
     * -1 when the package is not installed.
     */
    public static int getVersionCode(Context context, String pkgName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, 0);
            return info.versionCode;
        } catch (Exception e) {
            // A missing package and any other failure, including a null context, both map to -1.
            return -1;
        }
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName can be null when the manifest sets none; only an exception produces the
            // empty string.
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
