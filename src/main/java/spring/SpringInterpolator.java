package spring;

import android.view.animation.Interpolator;

/**
 * A damped spring from start to end, used as a time interpolator. The spring's own settling time
 * (ms) is getDuration(); an animator run for that long with this interpolator follows the spring.
 * Mode 0 maps the spring's position onto [0, 1] (0 at start, 1 at end); mode 1 returns the raw
 * position. A stiffness of 0 or less means the default stiffness (1500, a medium spring).
 */
public class SpringInterpolator implements Interpolator {
    public static final float DEFAULT_STIFFNESS = 1500f;
    private static final float MAX_DURATION_MS = 5000f;

    private final float start;
    private final float end;
    private final float dampingRatio;
    private final float stiffness;
    private final float initialVelocity;
    private float valueThreshold = 0.001f;
    private int mode = 0;
    private float duration = -1f;

    public SpringInterpolator(float start, float end, float dampingRatio, float stiffness, float initialVelocity) {
        this.start = start;
        this.end = end;
        this.dampingRatio = Math.max(0.01f, dampingRatio);
        this.stiffness = stiffness > 0 ? stiffness : DEFAULT_STIFFNESS;
        this.initialVelocity = initialVelocity;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /** The distance from end (relative to |end - start|) under which the spring counts as settled. */
    public void setValueThreshold(float threshold) {
        this.valueThreshold = Math.max(1e-9f, threshold);
        this.duration = -1f;
    }

    /** Position of the spring at time t (seconds). */
    public float positionAt(double t) {
        double w0 = Math.sqrt(stiffness);
        double z = dampingRatio;
        double x0 = start - end;
        double v0 = initialVelocity;
        double x;
        if (z < 1) {
            double wd = w0 * Math.sqrt(1 - z * z);
            x = Math.exp(-z * w0 * t) * (x0 * Math.cos(wd * t) + (v0 + z * w0 * x0) / wd * Math.sin(wd * t));
        } else if (z == 1) {
            x = Math.exp(-w0 * t) * (x0 + (v0 + w0 * x0) * t);
        } else {
            double s = w0 * Math.sqrt(z * z - 1);
            double r1 = -z * w0 + s;
            double r2 = -z * w0 - s;
            double c2 = (r1 * x0 - v0) / (r1 - r2);
            double c1 = x0 - c2;
            x = c1 * Math.exp(r1 * t) + c2 * Math.exp(r2 * t);
        }
        return (float) (end + x);
    }

    /** Settling time in ms: from then on the spring stays within the threshold of end. */
    public float getDuration() {
        if (duration < 0) {
            double range = Math.abs(end - start);
            double limit = valueThreshold * (range > 0 ? range : 1);
            double step = 0.001;
            double lastOut = 0;
            for (double t = 0; t * 1000 < MAX_DURATION_MS; t += step) {
                if (Math.abs(positionAt(t) - end) > limit) {
                    lastOut = t + step;
                }
            }
            duration = (float) Math.min(MAX_DURATION_MS, lastOut * 1000);
        }
        return duration;
    }

    @Override
    public float getInterpolation(float input) {
        float d = getDuration();
        if (input >= 1f || d <= 0) {
            return mode == 0 ? 1f : end;
        }
        float pos = positionAt(input * d / 1000.0);
        if (mode == 0) {
            float range = end - start;
            return range == 0 ? 1f : (pos - start) / range;
        }
        return pos;
    }
}
