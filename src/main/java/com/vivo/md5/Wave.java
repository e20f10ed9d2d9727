/*
 * Builds a request signature from parameter strings with a native routine loaded in the static
 * initializer. buildSignature sorts the parameters and joins them, each with a leading ":". It
 * passes that string to the native code and URL-encodes "2|" followed by the returned number. If
 * the library failed to load, computeWave returns -1, and the signature becomes the encoded form
 * of "2|-1".
 */
package com.vivo.md5;

import android.content.Context;

import account.AccountLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

public class Wave {
    /**
     * Written only by the static initializer. computeWave reads it before each native call.
     */
    public static boolean loaded;

    static {
        try {
            System.loadLibrary("vivo_account_wave");
            loaded = true;
            AccountLog.logInfo("loadvivo_account_wave","load success");
        } catch (Throwable e) {
            AccountLog.logErrorWithThrowable("loadvivo_account_wave", "", e);
            loaded = false;
        }
    }

    /**
     * build signature of request parameter
     */
    public static String buildSignature(Context context, ArrayList<String> params) {
        // An empty list returns "" without calling the native code. Note that the sort below
        // reorders the caller's list in place.
        if (params.size() <= 0) {
            return "";
        }
        // sort
        Collections.sort(params);
        // convert String List to String array
        String[] requestParams = new String[params.size()];
        for (int i = 0; i < params.size(); i++) {
            requestParams[i] = params.get(i);
        }
        // compute signature
        String signature = encodeSignature(context, requestParams);
        return signature;
    }

    /**
     * Example: sorted ["a=1","b=2"] gives ":a=1:b=2". The catch is needed because
     * URLEncoder.encode with a charset name declares a checked exception, and any failure yields
     * "".
     */
    private static String encodeSignature(Context context, Object[] params) {
        if (params == null) {
            return "";
        }
        try {
            String[] stringParams = toStringArray(params);
            StringBuffer cacheBuffer = new StringBuffer();
            if (stringParams != null) {
                for (String param : stringParams) {
                    if (param == null) {
                        param = "";
                    }
                    cacheBuffer.append(":");
                    cacheBuffer.append(param.toString());
                }
            }
            return URLEncoder.encode("2" + "|" + computeWave(context, cacheBuffer.toString()), "utf-8");
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Null entries become "", so the native input never contains the text "null".
     */
    private static String[] toStringArray(Object[] params) {
        String[] stringParams = new String[params.length];
        for (int i = 0; i < params.length; i++) {
            stringParams[i] = params[i] == null ? "" : params[i].toString();
        }
        return stringParams;
    }

    /**
     * -1 is the result when the native library did not load.
     */
    public static long computeWave(Context context, String s) {
        if (!loaded) {
            return -1;
        }
        return waveStringNet(context, s);
    }

    private static native long waveStringNet(Context context, String s);
}
