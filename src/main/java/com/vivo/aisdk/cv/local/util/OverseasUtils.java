/*
 * True only when a system property reads exactly "yes".
 */
package com.vivo.aisdk.cv.local.util;

public class OverseasUtils {
    public static boolean isOverseas() {
        return "yes".equals(SystemPropertyReader.get("ro.vivo.product.overseas", "no"));
    }
}
