/*
 * Tells whether the device is a flip, foldable or tablet product by comparing a device-type system
 * property, read through ReflectHelper with "phone" passed as the default, against fixed names.
 */
package com.vivo.livetextsdk.utils;

import android.text.TextUtils;

public class ProductUtils {
    private static final String TAG = "ProductUtils";

    /**
     * Caches the property value, and empty means not read yet. Because the field is public, a
     * value set from outside skips the read.
     */
    public static String sFlavor = "";

    public static String getDeviceType() {
        return ReflectHelper.SystemProperties.get("ro.vivo.device.type", "phone");
    }

    public static boolean isFlip() {
        // Each predicate reads the property only while sFlavor is empty, then logs it and checks
        // for an exact match.
        if (TextUtils.isEmpty(sFlavor)) {
            sFlavor = getDeviceType();
        }
        Log.i(TAG, "isInScreenProduct.sFlavor = " + sFlavor);
        if (!TextUtils.isEmpty(sFlavor) && sFlavor.equals("flip")) {
            return true;
        }
        return false;
    }

    public static boolean isFoldableProduct() {
        if (TextUtils.isEmpty(sFlavor)) {
            sFlavor = getDeviceType();
        }
        Log.i(TAG, "isInScreenProduct.sFlavor = " + sFlavor);
        if (!TextUtils.isEmpty(sFlavor) && sFlavor.equals("foldable")) {
            return true;
        }
        return false;
    }

    public static boolean isPadProduct() {
        if (TextUtils.isEmpty(sFlavor)) {
            sFlavor = getDeviceType();
        }
        Log.i(TAG, "isInScreenProduct.sFlavor = " + sFlavor);
        if (!TextUtils.isEmpty(sFlavor) && sFlavor.equals("tablet")) {
            return true;
        }
        return false;
    }
}
