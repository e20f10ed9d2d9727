/*
 * Draws a frame bitmap through a `SnapshotScanShader` whose reveal moves with time at `speed`
 * pixels per second. In expanding mode, `update` moves the shader's X position forward from the
 * left edge, or in reverse shrinks its width from the right edge, clamped to the bounds. Otherwise
 * it scans vertically: stops built from the path's tops mark segment boundaries, and `updateAt`
 * sets the scan line and a sink depth of 0–15 for the segment containing it. `setSpeed` must be
 * called before `update`, or nothing moves.
 */
package widget.animation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.shader.SnapshotScanShader;

import frame.FrameSource;

import java.util.ArrayList;
import java.util.List;

import style.Defaults;

import timing.TimingPoint;

/**
 *  用 shader 按时间推进绘制帧图
 *  两种方式:1.水平展开 2.垂直扫描(分段之间下沉)
 */
public class SweepDrawer {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> stops = new ArrayList<>();//分割线
    private final SnapshotScanShader shader;
    private final FrameSource frame;
    /**
     * Pixels per second; 0 until `setSpeed` is called.
     */
    private float speed;
    private final boolean expanding;
    private final boolean reverse;

    public SweepDrawer(FrameSource frame, List<TimingPoint> path, boolean expanding, boolean reverse) {
        this.expanding = expanding;
        this.frame = frame;
        this.reverse = reverse;
        Rect bounds = frame.getBounds();
        if (expanding) {
            if (reverse) {
                shader = new SnapshotScanShader(frame.getBitmap(), -bounds.left, bounds.top, true);
            } else {
                shader = new SnapshotScanShader(frame.getBitmap(), bounds.left, bounds.top, false);
            }
        } else {
            shader = new SnapshotScanShader(frame.getBitmap(), bounds.left, bounds.top, Defaults.maxRadius, Defaults.minRadius);
            // Shifts path coordinates so the first point's top lines up with the frame's top; the
            // path must not be empty, because `get(0)` is called.
            int offset = bounds.top - path.get(0).getTop();
            for (TimingPoint tp : path) {
                stops.add(tp.getTop() + offset);
            }
            // The last point's bottom closes the final segment, so n path points give n+1 stops.
            stops.add(path.get(path.size() - 1).getBottom() + offset);
        }
        paint.setShader(shader);

    }

    private void updateAt(long time) {
        int y = (int) (speed * time / 1000) + frame.getBounds().top;
        shader.setTranslateY(y);
        if (!stops.isEmpty()) {
            int lastStart = -1;
            for (int i = 0; i < stops.size(); i++) {
                int stopEnd = stops.get(i);
                // Finds the first stop at or below y. When that is the first stop, y lies above
                // every segment and no sink is set.
                if (y <= stopEnd) {
                    if (i > 0) {
                        shader.setSinkStart(lastStart);
                        shader.setSinkEnd(stopEnd);
                        // Sink grows linearly across the segment; for example, lastStart 100,
                        // stopEnd 200 and y 150 give `(int)(15 * 0.5)`, which is 7.
                        shader.setSinkValue((int) (15 * (1 - (float) (stopEnd - y) / (stopEnd - lastStart))));
                    }
                    // Once y passes the last stop, the loop ends without a match and the sink
                    // values from the previous update stay as they were.
                    break;
                }
                lastStart = stopEnd;
            }
        }
    }

    public void draw(Canvas c) {
        c.drawRect(frame.getBounds(), paint);
    }

    public void setSpeed(float v) {
        speed = v;
    }

    public void update(long time) {
        Rect bounds = frame.getBounds();
        if (expanding) {
            if (!reverse) {
                int x = (int) (bounds.left + speed * time / 1000);
                // Clamped so the reveal never passes the right edge.
                x = Math.min(x, bounds.right);
                shader.setTranslateX(x);
            } else {
                int x = (int) (bounds.right - speed * time / 1000);
                // Reverse mode shrinks from the right and stops at the left edge.
                x = Math.max(bounds.left, x);
                shader.setWidth(x);
            }
        } else {
            updateAt(time);
        }
    }
}
