// Stands in for the analytics (vcode) SDK's com.vivo.vcodecommon.net.NetworkUtils (vendor SDK, not
// in the tree): keeps the type of the active network (ConnectivityManager.TYPE_*, -1 for none) as
// last read by updateNetWorkType.
package com.vivo.vcodecommon.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    private static volatile int netWorkType = -1;

    private NetworkUtils() {
    }

    public static void updateNetWorkType(Context context) {
        int type = -1;
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            type = info.getType();
        }
        netWorkType = type;
    }

    public static int getNetWorkType() {
        return netWorkType;
    }
}
