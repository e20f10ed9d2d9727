/*
 * Wraps PathInterpolator so each motion spec is given as the two control points of a cubic Bézier
 * curve running from (0,0) to (1,1).
 */
package com.torviria.core.utils;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * Cubic-bezier interpolators of the kit's motion specs.
 */
public class InterpolatorFactory {

    public static Interpolator createCubicBezier(float x1, float y1, float x2, float y2) {
        return new PathInterpolator(x1, y1, x2, y2);
    }

    public static Interpolator create(float x1, float y1, float x2, float y2) {
        return createCubicBezier(x1, y1, x2, y2);
    }
}
