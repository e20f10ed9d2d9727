package com.vivo.livetextsdk.utils;

import android.graphics.PointF;

import java.util.List;

/** Bezier curves for the easing of the tracking boxes. */
public final class BezierUtils {
    private BezierUtils() {
    }

    /**
     * The y of the Bezier curve of degree n over controlPoints[i..i+n] at u (0..1), by de Casteljau;
     * i + n must be a valid index.
     */
    public static float deCasteljauY(int n, int i, float u, List<PointF> controlPoints) {
        if (n == 1) {
            return (1 - u) * controlPoints.get(i).y + u * controlPoints.get(i + 1).y;
        }
        return (1 - u) * deCasteljauY(n - 1, i, u, controlPoints) + u * deCasteljauY(n - 1, i + 1, u, controlPoints);
    }

    /** The x of the same curve. */
    public static float deCasteljauX(int n, int i, float u, List<PointF> controlPoints) {
        if (n == 1) {
            return (1 - u) * controlPoints.get(i).x + u * controlPoints.get(i + 1).x;
        }
        return (1 - u) * deCasteljauX(n - 1, i, u, controlPoints) + u * deCasteljauX(n - 1, i + 1, u, controlPoints);
    }
}
