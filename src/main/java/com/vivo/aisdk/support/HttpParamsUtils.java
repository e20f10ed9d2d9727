/*
 * Supplies the common fields of the SDK's HTTP requests, mostly read on each call from Build,
 * SystemClock, Locale, system properties and the global context. Only the screen size is cached,
 * and it stays empty until init runs with a context available. Calls that need the context return
 * an empty string when there is none, except the network type, which returns "null".
 */
package com.vivo.aisdk.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.vivo.aisdk.fbe.FbeCompat;

import java.net.URLEncoder;
import java.util.Locale;

/**
 * The common request params of the SDK's HTTP calls: device, app and network. Device identifiers
 * are sent only when the app allows them (setIdentifierParams); this build reads none, so they are
 * empty.
 */
public class HttpParamsUtils {
    public static final String SDK_VERSION_NAME = "1.0.0";
    public static final String SDK_VERSION_CODE = "1";

    private static String sScreenSize = "";

    public static void init() {
        Context context = FbeCompat.getGlobalContext();
        if (context != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Formatted as width*height in pixels, for example 1080*2400.
            sScreenSize = dm.widthPixels + "*" + dm.heightPixels;
        }
    }

    /**
     * URL-encodes the text (UTF-8) as the servers expect; null stays null.
     */
    public static String encodeContent(String content) {
        if (content == null) {
            return null;
        }
        try {
            // Form encoding: spaces become + and non-ASCII text becomes %XX UTF-8 bytes, so "a b"
            // gives "a+b".
            return URLEncoder.encode(content, "UTF-8");
        } catch (Exception e) {
            LogUtils.e("encodeContent error " + e);
            // If encoding fails, the original text is returned unencoded.
            return content;
        }
    }

    public static String getImeiParams() {
        return "";
    }

    public static String getVaid() {
        return "";
    }

    public static String getOaid() {
        return "";
    }

    public static boolean isSupportIdentifier() {
        return false;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getDeviceType() {
        return "phone";
    }

    public static String getElapsedTime() {
        // Milliseconds since boot, including deep sleep, as a decimal string.
        return String.valueOf(SystemClock.elapsedRealtime());
    }

    public static String getSDKVersionCode() {
        return SDK_VERSION_CODE;
    }

    public static String getSDKVersionName() {
        return SDK_VERSION_NAME;
    }

    public static String getSoftwareVersion() {
        return Build.DISPLAY;
    }

    public static String getAppVersionCode() {
        Context context = FbeCompat.getGlobalContext();
        return context == null ? "" : String.valueOf(PackageUtils.getVersionCode(context, context.getPackageName()));
    }

    public static String getAppVersionName() {
        Context context = FbeCompat.getGlobalContext();
        return context == null ? "" : PackageUtils.getVersionName(context);
    }

    public static String getAppStoreVersionCode() {
        Context context = FbeCompat.getGlobalContext();
        // Looks up a fixed package other than the app; when it is not installed the result is
        // "-1".
        return context == null ? "" : String.valueOf(PackageUtils.getVersionCode(context, "com.bbk.appstore"));
    }

    public static String getPackageName() {
        Context context = FbeCompat.getGlobalContext();
        return context == null ? "" : context.getPackageName();
    }

    public static String getCountryISO() {
        return Locale.getDefault().getCountry();
    }

    public static boolean isOverseas() {
        // The region property defaults to CN when unset, so a device without it counts as
        // domestic; any other value, compared case-insensitively, counts as overseas.
        String region = SystemPropertiesUtils.getSystemProperty("ro.product.country.region", "CN");
        return !"CN".equalsIgnoreCase(region);
    }

    public static String getScreenSize() {
        return sScreenSize;
    }

    public static String getNetworkType() {
        Context context = FbeCompat.getGlobalContext();
        if (context == null) {
            // Returns the literal string "null", not a null reference, both when there is no
            // context and when no network is connected.
            return "null";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "null";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
