// Stands in for the vendor performance-boost SDK's com.vivo.vboostsdk.VBoostSDKManager (a system
// service client, not in the tree). The host has no boost service: init and destroy answer with
// SERVICE_UNAVAILABLE, and registering or reporting returns that code too.
package com.vivo.vboostsdk;

import android.app.Application;
import android.os.Bundle;

public final class VBoostSDKManager {
    public static final int SERVICE_UNAVAILABLE = -1;

    private static final VBoostSDKManager INSTANCE = new VBoostSDKManager();

    /** Told the result of init or destroy: a code (0 = done), data and extras. */
    public interface ResultCallback {
        void onResult(int code, Bundle data, Bundle extra);
    }

    private VBoostSDKManager() {
    }

    public static VBoostSDKManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, Bundle config, ResultCallback callback) {
        if (callback != null) {
            callback.onResult(SERVICE_UNAVAILABLE, null, null);
        }
    }

    public void destroy(ResultCallback callback) {
        if (callback != null) {
            callback.onResult(SERVICE_UNAVAILABLE, null, null);
        }
    }

    public int registerReportPermission(int permissionId) {
        return SERVICE_UNAVAILABLE;
    }

    public int reportEvent(int eventId, boolean isBegin, Bundle data, Bundle extra) {
        return SERVICE_UNAVAILABLE;
    }
}
