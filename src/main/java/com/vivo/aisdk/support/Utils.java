/*
 * Shared helpers of the SDK. They mark params for the newer result layout and read that mark back,
 * check request modes and map init codes to messages. They also read network state through the
 * global context and parse ints and booleans with a fallback value.
 */
package com.vivo.aisdk.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.aisdk.fbe.FbeCompat;

import java.util.HashMap;
import java.util.Map;

public class Utils {
    /**
     * Params key of the result layout version: 2 and up deliver the whole server answer. It is
     * read after the inner keys are filtered out, so it is a plain key (the server ignores it).
     */
    public static final String KEY_DATA_PARSE_VER = "dataParseVer";
    public static final int DATA_PARSE_VER_NEW = 2;

    /**
     * A copy of params (or a new map) that asks for the new result layout.
     */
    public static Map<String, String> buildParmasWithDataVer(Map<String, String> params) {
        // Works on a copy, so the caller's map is left unchanged; a dataParseVer already in it is
        // overwritten with 2.
        Map<String, String> out = params == null ? new HashMap<>() : new HashMap<>(params);
        out.put(KEY_DATA_PARSE_VER, String.valueOf(DATA_PARSE_VER_NEW));
        return out;
    }

    public static int getDataParseVer(Map<String, ?> params) {
        if (params == null) {
            return 1;
        }
        Object value = params.get(KEY_DATA_PARSE_VER);
        // Values may be of any type, so they are turned into text before parsing. "2" gives 2 and
        // " 3 " gives 3, while a missing key or "abc" gives the old layout, 1.
        return value == null ? 1 : parse2Int(String.valueOf(value), 1);
    }

    public static boolean isNewDataParseVersion(int version) {
        return version >= DATA_PARSE_VER_NEW;
    }

    /**
     * Request modes 1 to 4: online, offline, online first, offline first.
     */
    public static boolean checkRequestModeValid(int mode) {
        return mode >= 1 && mode <= 4;
    }

    public static String getInitResultMsg(int code) {
        switch (code) {
            case 200:
                return "success";
            case 10100:
                return "sdk not init";
            case 10101:
                return "verify error, auth library not loaded";
            case 10102:
                return "verify error, verify exception";
            case 10103:
                return "verify error, app not certified";
            default:
                return "init error, code = " + code;
        }
    }

    private static NetworkInfo getActiveNetwork() {
        Context context = FbeCompat.getGlobalContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a context or the connectivity service, null comes back and both network checks
        // report false.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = getActiveNetwork();
        // Wi-Fi counts only when the active network is also connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isOverseas() {
        return HttpParamsUtils.isOverseas();
    }

    public static int parse2Int(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Input is trimmed first, so " 42 " gives 42; a value out of int range such as
            // "99999999999" throws and gives the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean parse2Bool(String value, boolean defaultValue) {
        // Case is ignored, so "TRUE" gives true; null, "" or "yes" gives the default.
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }
}
