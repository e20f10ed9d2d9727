package app.frame;

/**
 * A timer ticking once a frame (FrameTimers gives one driven by Choreographer): between start()
 * and stop() it reports each frame to its listener with the milliseconds since the previous tick.
 */
public abstract class FrameTimer {

    /** Told of each tick with the milliseconds elapsed since the previous one. */
    public interface FrameListener {
        void onFrame(long elapsedMillis);
    }

    protected FrameListener listener;

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    public abstract void start();

    public abstract void stop();
}
