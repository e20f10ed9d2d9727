/*
 * Measures the shortest distance from a touch point to the outline of a four-cornered shape. Each
 * side is treated as a segment, the point is projected onto it with clamping to its ends, and the
 * minimum of the four distances is returned.
 */
package com.vivo.livetextsdk.utils;

import android.graphics.PointF;

public class CalcluteShortDisUtils {


    private static double disMin(PointF A, PointF B, PointF C/*A,B线段两端点 ， C点*/) {
        double d, L;
        // r is the projection of C onto AB as a fraction of AB's length; e.g. A(0,0), B(10,0),
        // C(4,3) gives r 0.4, L 4 and d sqrt(25-16)=3.
        float r = ((C.x - A.x) * (B.x - A.x) + (C.y - A.y) * (B.y - A.y)) / getDis2(A, B);
        // A zero-length side makes r NaN, which carries through d into the returned minimum.
        if (r <= 0) d = Math.sqrt(getDis2(A, C));
        else if (r >= 1) d = Math.sqrt(getDis2(B, C));
        else {
            double len = Math.sqrt(getDis2(A, B));
            L = r * len;
            d = Math.sqrt(getDis2(A, C) - L * L);
        }
        return d;
    }


    private static float getDis2(PointF a, PointF b) {


        return (a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y); //两点距离的平方
    }

    /**
     *
     * @param x 触点位置x
     * @param y 触点位置y
     * @param corners  长度必须为8  左上 右上 右下 左下
     * @return 触点到四边形各边的最短距离
     */
    public static double getShortDistance(float x, float y, float[] corners) {


        PointF touch = new PointF(x, y);
        PointF topLeft = new PointF();
        PointF topRight = new PointF();
        PointF bottomRight = new PointF();
        PointF bottomLeft = new PointF();
        topLeft.x = corners[0];
        topLeft.y = corners[1];
        topRight.x = corners[2];
        topRight.y = corners[3];

        bottomRight.x = corners[4];
        bottomRight.y = corners[5];
        bottomLeft.x = corners[6];
        bottomLeft.y = corners[7];

        double topDis = disMin(topLeft, topRight, touch);
        double rightDis = disMin(topRight, bottomRight, touch);
        double bottomDis = disMin(bottomRight, bottomLeft, touch);
        double leftDis = disMin(bottomLeft, topLeft, touch);

        return Math.min(Math.min(topDis, rightDis), Math.min(bottomDis, leftDis));

    }




}
