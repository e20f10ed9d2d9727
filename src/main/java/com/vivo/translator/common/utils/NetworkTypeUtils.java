/*
 * Asks the system connectivity service for the active network and maps its type to a
 * Constants.NetWorkType value.
 */
package com.vivo.translator.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells which kind of network the device is on now (NULL when it has none). */
public class NetworkTypeUtils {

    public static Constants.NetWorkType getNetWorkType(Context context) {
        // A null context, or a missing service, falls through to NULL instead of throwing.
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not yet connected counts as none.
        if (info == null || !info.isConnected()) {
            return Constants.NetWorkType.NULL;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return Constants.NetWorkType.WIFI;
            case ConnectivityManager.TYPE_BLUETOOTH:
                return Constants.NetWorkType.BLUETOOTH;
            // Every other connected type, ethernet included, is reported as MOBILE.
            default:
                return Constants.NetWorkType.MOBILE;
        }
    }
}
