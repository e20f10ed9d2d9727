package com.vivo.analytics.util;

/**
 * Where the device is sold, which picks the report domains. The SDK is enabled outside the
 * mainland only; a mainland build leaves all flags false.
 */
public final class RegionFlags {
    public static boolean ISSDKENABLE = false;
    public static boolean ISRUSSIACOUNTRY = false;
    public static boolean ISINDIACOUNTRY = false;

    private RegionFlags() {
    }
}
