package com.torviria.resmap.attr;

/**
 * Checks on resource ids met while mapping.
 */
public class ParserUtil {

    /** An id of an app package resource (package byte 0x7f), the only ones that are mapped. */
    public static boolean isValidResId(int resId) {
        return resId != 0 && (resId >>> 24) == 0x7f;
    }
}
