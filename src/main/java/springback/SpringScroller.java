package springback;

import android.content.Context;
import android.os.SystemClock;
import android.view.Choreographer;

/**
 * Moves a position along x and y to a target on a damped spring (tension and friction, mass 1),
 * starting from a given velocity: springBack* starts at rest, flingTo* with a velocity (px/s).
 * computeScrollOffset advances it to the current time, like OverScroller; start drives it frame by
 * frame and tells an AnimationDriver each update and the stop.
 */
public class SpringScroller {
    private static final float REST_DISTANCE = 0.5f;
    private static final float REST_VELOCITY = 1f;
    private static final long STEP_MS = 4;

    private final Axis x = new Axis();
    private final Axis y = new Axis();
    private float tension = 228f;
    private float friction = 30f;
    private float flingFriction = 1f;
    private long lastTime;
    private AnimationDriver driver;
    private final Choreographer.FrameCallback frame = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            AnimationDriver current = driver;
            if (current == null) {
                return;
            }
            boolean running = computeScrollOffset();
            current.update();
            if (running) {
                Choreographer.getInstance().postFrameCallback(this);
            } else {
                driver = null;
                current.stop();
            }
        }
    };

    private static class Axis {
        float position;
        float velocity;
        float target;
        boolean finished = true;
    }

    public SpringScroller(Context context) {
    }

    /** The deceleration scale of flings; kept for the caller. */
    public void setFriction(float friction) {
        this.flingFriction = friction;
    }

    public float getFriction() {
        return flingFriction;
    }

    public void setTensionAndFriction(float tension, float friction) {
        if (tension > 0f) {
            this.tension = tension;
        }
        if (friction > 0f) {
            this.friction = friction;
        }
    }

    private void begin(Axis axis, int start, int end, int velocity) {
        axis.position = start;
        axis.target = end;
        axis.velocity = velocity;
        axis.finished = start == end && velocity == 0;
        lastTime = SystemClock.uptimeMillis();
    }

    public void springBackX(int start, int end, int velocity) {
        begin(x, start, end, velocity);
    }

    public void springBackY(int start, int end, int velocity) {
        begin(y, start, end, velocity);
    }

    public void springBack(int start, int end, int velocity) {
        springBackX(start, end, velocity);
    }

    public void flingToX(int start, int end, int velocity) {
        begin(x, start, end, velocity);
    }

    public void flingToY(int start, int end, int velocity) {
        begin(y, start, end, velocity);
    }

    /** Advances both axes to now; false once both are at rest on their targets. */
    public boolean computeScrollOffset() {
        if (isFinished()) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        long elapsed = Math.max(0, now - lastTime);
        lastTime = now;
        while (elapsed > 0) {
            long step = Math.min(STEP_MS, elapsed);
            advance(x, step / 1000f);
            advance(y, step / 1000f);
            elapsed -= step;
        }
        return !isFinished();
    }

    private void advance(Axis axis, float seconds) {
        if (axis.finished) {
            return;
        }
        float force = -tension * (axis.position - axis.target) - friction * axis.velocity;
        axis.velocity += force * seconds;
        axis.position += axis.velocity * seconds;
        if (Math.abs(axis.position - axis.target) < REST_DISTANCE && Math.abs(axis.velocity) < REST_VELOCITY) {
            axis.position = axis.target;
            axis.velocity = 0f;
            axis.finished = true;
        }
    }

    /** Runs the spring frame by frame: driver.update() each frame, driver.stop() at rest. */
    public void start(AnimationDriver driver) {
        Choreographer.getInstance().removeFrameCallback(frame);
        this.driver = driver;
        lastTime = SystemClock.uptimeMillis();
        Choreographer.getInstance().postFrameCallback(frame);
    }

    public int getCurrX() {
        return Math.round(x.position);
    }

    public int getCurrY() {
        return Math.round(y.position);
    }

    public float getCurrVelocityX() {
        return x.velocity;
    }

    public float getCurrVelocityY() {
        return y.velocity;
    }

    public boolean isFinished() {
        return x.finished && y.finished;
    }

    /** Stops where it is; a running driver gets no more calls. */
    public void abortAnimation() {
        x.finished = true;
        y.finished = true;
        x.velocity = 0f;
        y.velocity = 0f;
        Choreographer.getInstance().removeFrameCallback(frame);
        driver = null;
    }
}
