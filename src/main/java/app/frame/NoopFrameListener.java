/*
 * Discards frame start, frame and stop events; each callback body is empty.
 */
package app.frame;

public class NoopFrameListener implements AnimationUtils2 {
    @Override
    public void onStart(FrameInfo frameInfo) {

    }

    @Override
    public void onFrame(FrameInfo frameInfo) {

    }

    @Override
    public void onStop(FrameInfo frameInfo) {

    }
}
