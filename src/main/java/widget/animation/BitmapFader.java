/*
 * Animates one frame bitmap fading out over 600 ms while it slides vertically by the difference
 * between the tops of two timing points. `update(time)` works out the offset and alpha for a
 * timestamp, and `draw` paints the bitmap at its bounds plus that offset, so `update` must run
 * before each `draw`.
 */
package widget.animation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import interpolator.ValueInterpolator;

import frame.FrameSource;

import timing.TimingPoint;

/**
 * 控制 bitmap alpha，位置
 */
public class BitmapFader {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int offsetY;
    private final ValueInterpolator alphaInterpolator;
    private ValueInterpolator positionInterpolator;
    private final long startTime;
    private final FrameSource source;
    private final int duration = 600;
    private int positionDuration;

    public BitmapFader(FrameSource source, TimingPoint start, TimingPoint end, long startTime) {
        this.source = source;
        int deltaOffset = end.getTop() - start.getTop();
        // A downward move uses 1200 ms and its own curve; an upward move uses the same 600 ms as
        // the fade.
        if (deltaOffset > 0) {
            positionInterpolator = new ValueInterpolator(0, deltaOffset, 1.2f, 0.7f, 1);
            positionDuration = 1200;
        } else if (deltaOffset < 0) {
            positionInterpolator = new ValueInterpolator(0, deltaOffset, 0.6f, 0f, 1);
            positionDuration =  duration;
        }
        alphaInterpolator = new ValueInterpolator(255, 0, 0.6f, 0f, 1);
        this.startTime = startTime;
    }

    public void draw(Canvas c) {
        Rect bound = source.getBounds();
        c.save();
        c.translate(bound.left, bound.top + offsetY);
        c.drawBitmap(source.getBitmap(), 0, 0, paint);
        c.restore();
    }

    public void update(long time) {
        // Before `startTime` nothing changes, so the bitmap draws at full alpha with no offset.
        if (time >= startTime) {
            long t = time - startTime;
            // Past each duration the value is no longer updated and keeps the last one computed.
            if (t < positionDuration) {
                offsetY = (int) positionInterpolator.getInterpolation(t / (float) positionDuration);
            }
            if (t < duration) {
                // For example, with `startTime` 1000 and time 1300, t is 300 and the fraction is
                // 0.5 of the 600 ms fade.
                int alpha = (int) alphaInterpolator.getInterpolation(t / (float) duration);
                paint.setAlpha(alpha);
            }
        }
    }
}
