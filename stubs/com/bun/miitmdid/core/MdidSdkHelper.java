// Stands in for the MSA identifier SDK's com.bun.miitmdid.core.MdidSdkHelper (outside library, not
// in the tree). The host has no identifier service, so InitSdk answers as on an unsupported
// device: code 1008612 (INIT_ERROR_DEVICE_NOSUPPORT) and no callback.
package com.bun.miitmdid.core;

import android.content.Context;

public final class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
