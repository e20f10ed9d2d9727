package com.vivo.speechsdk.common.utils;

import android.os.Bundle;

/**
 * Bundle helpers for logging.
 */
public final class BundleUtils {

    private BundleUtils() {
    }

    /**
     * "{key=value, ...}" with the keys in the bundle's order; "null" for no bundle.
     */
    public static String toString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(key).append('=').append(bundle.get(key));
        }
        return sb.append('}').toString();
    }
}
