/*
 * Keeps the current Params in static state for the local NMT code; each getter reads the latest
 * snapshot and returns null, or 0 for the version code, until setParams has been called with a
 * non-null value. It also caches the process id and the overseas system property.
 */
package com.vivo.aisdk.nmt.local;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.aisdk.nmt.local.utils.SystemPropertyUtils;

public class LocalNmtGlobalHolder {

    private static final String TAG = "LocalNmtGlobalHolder";

    private static LocalNmtContext.Params params;

    private static int cachedPid = -1;

    private static String overseasProp;

    public static void setParams(LocalNmtContext.Params params) {
        LocalNmtGlobalHolder.params = params;
        // Called only to fill the overseas cache early; its result is discarded.
        isOverseas();
    }

    public static String getAppId() {
        return params != null ? params.getAppId() : null;
    }

    public static String getAppKey() {
        return params != null ? params.getAppKey() : null;
    }

    public static String getFp() {
        return params != null ? params.getFp() : null;
    }

    public static String getUserPkg() {
        return params != null ? params.getUserPkg() : null;
    }

    public static String getUserVer() {
        return params != null ? params.getUserVer() : null;
    }

    public static int getUserVerCode() {
        return params != null ? params.getUserVerCode() : 0;
    }

    public static String getSysVer() {
        return params != null ? params.getSysVer() : null;
    }

    public static String getAndroidVer() {
        return params != null ? params.getAndroidVer() : null;
    }

    public static int getPid() {
        // The pid is fetched once and reused; a race between threads only repeats the call, since
        // myPid returns the same value within a process.
        if (cachedPid == -1) {
            cachedPid = android.os.Process.myPid();
        }
        return cachedPid;
    }

    public static boolean isOverseas() {
        // The property is read again only while the cache is empty; the default "no" makes the
        // result false unless the property is exactly "yes".
        if (TextUtils.isEmpty(overseasProp)) {
            overseasProp = SystemPropertyUtils.getSystemProperty(
                    "ro.vivo.product.overseas", "no"
            );
        }
        return "yes".equals(overseasProp);
    }

    public static Context getContext() {
        return params != null ? params.getContext() : null;
    }
}
