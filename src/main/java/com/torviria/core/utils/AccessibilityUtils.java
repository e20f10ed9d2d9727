package com.torviria.core.utils;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

/**
 * Whether an accessibility service (a screen reader) is on; the list items and headings pick
 * their higher-contrast colours from it.
 */
public class AccessibilityUtils {
    private static final AccessibilityUtils INSTANCE = new AccessibilityUtils();

    public static AccessibilityUtils getInstance() {
        return INSTANCE;
    }

    public boolean isAccessibilityEnabled(Context context) {
        return readAccessibilityServicesStatus(context);
    }

    /** True when the system's accessibility manager reports an enabled service. */
    public static boolean readAccessibilityServicesStatus(Context context) {
        if (context == null) {
            return false;
        }
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled();
    }
}
