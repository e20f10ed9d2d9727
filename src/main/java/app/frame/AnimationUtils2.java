package app.frame;

/**
 * Listener of a frame-driven animation: told when it starts, of each frame and when it stops.
 */
public interface AnimationUtils2 {
    void onStart(FrameInfo frameInfo);

    void onFrame(FrameInfo frameInfo);

    void onStop(FrameInfo frameInfo);
}
