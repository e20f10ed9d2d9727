package com.torviria.core.utils;

import android.view.View;

/**
 * Names kit views for layout debugging (a tag read when com.torviria.debug is on).
 */
public class ViewDebugHelper {

    public static void setDebugName(View view, boolean enabled, String name) {
        if (view != null && enabled && TorviRiaLog.debugEnabled) {
            view.setTag(ViewDebugHelper.class.hashCode(), name);
        }
    }
}
