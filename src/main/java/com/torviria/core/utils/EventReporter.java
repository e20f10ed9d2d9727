package com.torviria.core.utils;

import android.graphics.Canvas;
import android.view.View;

/**
 * The ROM's night-mode handling of kit views and canvases (the names are historical).
 */
public class EventReporter {

    public static boolean isVos() {
        return ReflectUtils2.isVos();
    }

    public static void applyViewMode(View view, int mode) {
        ReflectUtils2.setNightMode(view, mode);
    }

    public static void applyCanvasMode(Canvas canvas, int mode) {
        ReflectUtils2.setCanvasMode(canvas, mode);
    }

    public static void register(View view, int mode) {
        ReflectUtils2.setNightMode(view, mode);
    }
}
