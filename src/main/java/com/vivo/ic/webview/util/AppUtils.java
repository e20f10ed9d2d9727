package com.vivo.ic.webview.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Helpers of the web pages' host screens. */
public final class AppUtils {
    private AppUtils() {
    }

    /**
     * Shows the screen full screen (status bar hidden) or leaves full screen; content, when given,
     * is the view asked to lay out again.
     */
    public static void fullScreen(Activity activity, boolean full, View content) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (full) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (content != null) {
            content.requestLayout();
        }
    }
}
