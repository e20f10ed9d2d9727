package com.torviria.core.utils;

import android.view.View;

/**
 * Records on a kit view which component version drew it (a view tag that debugging and the
 * accessibility service read), and its accessibility class.
 */
public class SheetConfig {
    private static final String PREFIX = "torviria:";

    public static void register(View view, String version) {
        if (view != null) {
            view.setTag(PREFIX.hashCode(), PREFIX + view.getClass().getSimpleName() + "_" + version);
        }
    }

    public static String getVersion(View view) {
        Object tag = view == null ? null : view.getTag(PREFIX.hashCode());
        return tag == null ? null : tag.toString();
    }

    public static void registerComponent(View view, String version) {
        register(view, version);
    }

    public static void recordVersion(View view, String version) {
        register(view, version);
    }

    public static void recordComponentVersion(View view, String version) {
        register(view, version);
    }

    public static void setComponentVersion(View view, String version) {
        register(view, version);
    }

    /** Announces the view to accessibility as the given class (when enabled). */
    public static void setAccessibilityClassName(View view, boolean enabled, final String className) {
        if (view == null) {
            return;
        }
        view.setAccessibilityDelegate(!enabled ? null : new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, android.view.accessibility.AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(className);
            }
        });
    }
}
