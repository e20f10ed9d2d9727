/*
 * Turns any number of control points into a Bezier curve that starts at (0,0) and ends at (1,1),
 * then samples it into straight segments of an android Path. createBezierPath wraps the caller's
 * points with the two fixed end points and passes them to sampleBezierPoints. That method
 * evaluates the curve at evenly spaced fractions, and bezierX and bezierY compute each coordinate
 * by repeated linear interpolation.
 */
package app.util;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;

public class BezierPathUtils {
    /**
     * Step between sampled fractions, giving roughly a thousand segments between 0 and 1.
     */
    private static float DELTA = 1f / 1000f;

    public static Path createBezierPath(PointF... points) {
        ArrayList<PointF> pointList = new ArrayList<>();
        Path path = new Path();
        pointList.add(new PointF(0, 0));
        for (PointF point : points) {
            pointList.add(point);
        }

        pointList.add(new PointF(1, 1));

        ArrayList<PointF> lines = sampleBezierPoints(pointList);
        path.reset();
        path.moveTo(0, 0);
        for (PointF line : lines) {
            path.lineTo(line.x, line.y);
        }
        path.lineTo(1, 1);
        return path;
    }

    /**
     * 计算fraction，默认用1/1000表示
     */
    private static ArrayList<PointF> sampleBezierPoints(ArrayList<PointF> points) {
        ArrayList<PointF> pointList = new ArrayList<>();
        // Curve degree: with one caller point the list holds three points, so number is 2.
        int number = points.size() - 1;
        // 计算曲线的点数和坐标
        for (float fraction = 0; fraction <= 1; fraction += DELTA) {
            PointF point = new PointF(
                    bezierX(number, 0, fraction, points),
                    bezierY(number, 0, fraction, points)
            );
            pointList.add(point);
        }
        return pointList;
    }

    private static float bezierX(int number, int index, float t, ArrayList<PointF> points) {
        if (number == 1) {
            return ((1 - t) * points.get(index).x + t * points.get(index + 1).x);
        }
        // Blends the lower-degree curves over points index..index+number-1 and
        // index+1..index+number. For example, points (0,0),(0.5,0),(1,1) at t=0.5 give
        // x=0.5*0.25+0.5*0.75=0.5. Each level doubles the number of calls.
        return (1 - t) * bezierX(number - 1, index, t, points) + t * bezierX(number - 1, index + 1, t, points);
    }

    private static float bezierY(int number, int index, float t, ArrayList<PointF> points) {
        if (number == 1) {
            return ((1 - t) * points.get(index).y + t * points.get(index + 1).y);
        }
        return (1 - t) * bezierY(number - 1, index, t, points) + t * bezierY(number - 1, index + 1, t, points);
    }
}
