/*
 * Static helpers for random integer ids and for reading an integer binder version from another
 * installed package's manifest metadata. Which package is read depends on whether the device
 * reports itself as overseas.
 */
package com.vivo.aisdk.cv.local.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

public class CommonUtils2 {
    public static final String LOG_TAG = "CommonUtils";

    private CommonUtils2() {
    }

    /**
     * Each call mixes a fresh random UUID into the input, so the same uid gives a different hash
     * every time; the result may be negative.
     */
    public static int hashWithUuid(String uid) {
        String key = UUID.randomUUID().toString() + uid;
        return key.hashCode();
    }

    public static int generateRandomId() {
        int id = UUID.randomUUID().hashCode();
        // Negation makes negative hashes positive, except Integer.MIN_VALUE, whose negation
        // overflows back to itself and stays negative.
        return id < 0 ? -id : id;
    }

    public static int getCvBinderVersion(Context context) {
        // Stays 0 for a null context, a package that is not installed, absent metadata or a
        // missing key, since each failure is caught and logged.
        int binder = 0;
        if (context == null) {
            LogUtils2.logError(LOG_TAG, "getCvBinderMeta, context is null, code:" + binder);
            return binder;
        }
        PackageManager pm = context.getPackageManager();
        if (OverseasUtils.isOverseas()) {
            try {
                final int flags = PackageManager.GET_META_DATA;
                PackageInfo pkgInfo = pm.getPackageInfo("com.vivo.ai.intellicore", flags);
                binder = pkgInfo.applicationInfo.metaData.getInt("aiservice.cv.binder.version", 0);
            } catch (Exception e) {
                LogUtils2.logError(LOG_TAG, "getCvBinderMeta exception: " + e);
            }

            LogUtils2.logInfo(LOG_TAG, "getCvBinderMeta, isOverseas binder: " + binder);
        } else {
            try {
                final int flags = PackageManager.GET_META_DATA;
                PackageInfo pkgInfo = pm.getPackageInfo("com.vivo.aiservice", flags);
                binder = pkgInfo.applicationInfo.metaData.getInt("aiservice.cv.binder.version", 0);
            } catch (Exception e) {
                LogUtils2.logError(LOG_TAG, "getCvBinderMeta exception: " + e);
            }
            LogUtils2.logInfo(LOG_TAG, "getCvBinderMeta, binder: " + binder);
        }
        return binder;
    }
}
