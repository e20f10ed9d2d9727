/*
 * Reads the version code and version name of an installed package through PackageManager. The
 * one-argument overloads pass the context's own package name. Both lookups return a fallback
 * instead of throwing: 0 for the code and null for the name, when the context is null or the
 * package is not found.
 */
package com.vivo.livetextsdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {
    private static final String TAG = "PackageUtils";

    public static int getVersionCode(Context context) {
        return getVersionCode(context, context.getPackageName());
    }

    public static String getVersionName(Context context) {
        return getVersionName(context, context.getPackageName());
    }

    /**
     * Flag 0 asks for no extra package data. Returns 0 for a null context, an unknown package or a
     * null PackageInfo. The value is the int versionCode field.
     */
    public static int getVersionCode(Context context, String packageName) {
        if (context == null) {
            return 0;
        }

        PackageManager pm = context.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            if (info != null) {
                versionCode = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "check component not exists " + packageName);
        }

        return versionCode;
    }

    /**
     * Returns null for a null context, an unknown package or a null PackageInfo, and the package's
     * versionName otherwise.
     */
    public static String getVersionName(Context context, String packageName) {
        if (context == null) {
            return null;
        }

        String versionName = null;
        PackageManager pm = context.getPackageManager();

        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            if (info != null) {
                versionName = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "check component not exists " + packageName);
        }

        return versionName;
    }
}
