package com.torviria.widget.vbadgedrawable;

import android.content.Context;

/**
 * The system's badge colours (background, text) that a vendor theme hands to the badge. A plain
 * host's theme has none: null, so VBadgeState takes the style's or the kit's resource colours.
 */
final class DragHelper {

    private DragHelper() {
    }

    static int[] getThemeColors(Context context, float romVersion, int styleRes) {
        return null;
    }
}
