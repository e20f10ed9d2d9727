package com.torviria.core.utils;

/**
 * The system's style flags. The enhanced title style (larger, bolder list headings) is a ROM
 * setting read from a system property; a device without it keeps the plain style.
 */
public class OsStyleUtils {
    private static final String KEY_ENHANCED_TITLE = "persist.vivo.os_style.enhanced_title";

    public static boolean isEnhancedTitleStyle() {
        return "1".equals(SystemPropertyUtils.get(KEY_ENHANCED_TITLE, "0"));
    }
}
