/*
 * Each query finds the active network through activeNetwork. When no context is passed it falls
 * back to the application context, and a missing context, manager or network counts as offline.
 * The availability methods are aliases that all give the same answer.
 */
package com.vivo.translator.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.vivo.translator.TranslateApplication;

/** Whether the device is online, and the way to its network settings. */
public class NetworkUtils {
    /**
     * The platform's public network type numbers are non-negative, so -1 can be told apart from
     * them.
     */
    public static final int TYPE_NONE = -1;

    private static NetworkInfo activeNetwork(Context context) {
        // A null context falls back to the application context, which may itself be null.
        Context ctx = context != null ? context : TranslateApplication.getContext();
        ConnectivityManager manager = ctx == null ? null
                : (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(null);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable(null);
    }

    public static boolean isConnected() {
        return isNetworkAvailable(null);
    }

    /** ConnectivityManager's TYPE_* of the active network, or TYPE_NONE when offline. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is known but not connected also gives TYPE_NONE.
        return info != null && info.isConnected() ? info.getType() : TYPE_NONE;
    }

    public static int getNetworkType() {
        return getNetworkType(null);
    }

    /** Opens the system's network settings, from where the user brings the device online. */
    public static void refresh(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // A context that is not an Activity, such as the application context, can only start an
        // activity with NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Unlike the queries, this needs a non-null context.
        context.startActivity(intent);
    }
}
