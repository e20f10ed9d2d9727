/*
 * Finds the shortest distance between the 2D segments AB and CD. It returns 0 when dir shows each
 * segment touching or straddling the line of the other; otherwise it returns the smallest of the
 * four endpoint-to-segment distances from disMin. Every coordinate is unboxed from a Float, so
 * none may be null.
 */
package com.vivo.livetextsdk.utils;

public class ShortDistanceUtils {
    private static double cross(Float ax, Float ay, Float bx, Float by, Float px, Float py) {
        return ((bx.floatValue() - ax.floatValue()) * (py.floatValue() - ay.floatValue())) - ((by.floatValue() - ay.floatValue()) * (px.floatValue() - ax.floatValue()));
    }

    private static double dis2(Float ax, Float ay, Float bx, Float by) {
        return ((ax.floatValue() - bx.floatValue()) * (ax.floatValue() - bx.floatValue())) + ((ay.floatValue() - by.floatValue()) * (ay.floatValue() - by.floatValue()));
    }

    private static double dot(Float ax, Float ay, Float bx, Float by, Float px, Float py) {
        return ((bx.floatValue() - ax.floatValue()) * (px.floatValue() - ax.floatValue())) + ((by.floatValue() - ay.floatValue()) * (py.floatValue() - ay.floatValue()));
    }

    public static double getShortDistance(Float ax, Float ay, Float bx, Float by, Float cx, Float cy, Float dx, Float dy) {
        // Segments intersect
        if (dir(ax, ay, bx, by, cx, cy) * dir(ax, ay, bx, by, dx, dy) <= 0 && dir(cx, cy, dx, dy, ax, ay) * dir(cx, cy, dx, dy, bx, by) <= 0) {
            return 0.0d;
        }
        return Math.min(Math.min(disMin(ax, ay, bx, by, cx, cy), disMin(ax, ay, bx, by, dx, dy)), Math.min(disMin(cx, cy, dx, dy, ax, ay), disMin(cx, cy, dx, dy, bx, by)));
    }

    // Distance from point p to segment ab
    private static double disMin(Float ax, Float ay, Float bx, Float by, Float px, Float py) {
        double dot = dot(ax, ay, bx, by, px, py);
        double dis2 = dis2(ax, ay, bx, by);
        // d places the foot of p along ab, with 0 at a and 1 at b. For a(0,0), b(4,0), p(1,3), d =
        // 4/16 = 0.25, the leg is 1, and the result is sqrt(10 - 1) = 3.
        double d = dot / dis2;
        if (d <= 0.0d) {
            return Math.sqrt(dis2(ax, ay, px, py));
        }
        if (d >= 1.0d) {
            return Math.sqrt(dis2(bx, by, px, py));
        }
        double sqrt = d * Math.sqrt(dis2(ax, ay, bx, by));
        return Math.sqrt(Math.max(0.0d, dis2(ax, ay, px, py) - (sqrt * sqrt)));
    }

    /**
     * Returns -1 or 1 for the side of the line ab that p lies on, 0 when p lies on segment ab, -2
     * when p is collinear before a, and -3 when p is collinear past b.
     */
    private static int dir(Float ax, Float ay, Float bx, Float by, Float px, Float py) {
        if (cross(ax, ay, bx, by, px, py) < 0.0d) {
            return -1;
        }
        if (cross(ax, ay, bx, by, px, py) > 0.0d) {
            return 1;
        }
        if (dot(ax, ay, bx, by, px, py) < 0.0d) {
            return -2;
        }
        if (dot(ax, ay, bx, by, px, py) >= 0.0d && dis2(ax, ay, bx, by) >= dis2(ax, ay, px, py)) {
            if (dis2(ax, ay, bx, by) < dis2(ax, ay, px, py)) {
                return 2;
            }
            return 0;
        }
        return -3;
    }
}
