/*
 * Turns Choreographer frame callbacks into a timer that reports, once per frame, the milliseconds
 * since the previous report. The time is measured with SystemClock.uptimeMillis, not with the
 * frame timestamp passed to doFrame. getTimer builds a ChoreographerTimer on the calling thread's
 * Choreographer, so it needs a thread with a Looper. start sets the baseline time and posts one
 * callback. Each callback reposts itself only while running is true and a listener is set, and
 * stop clears the flag and removes the queued callback.
 */
package app.frame;

import android.annotation.TargetApi;
import android.os.SystemClock;
import android.view.Choreographer;

/**
 * Supplies frame timers driven by {@link Choreographer} callbacks.
 * Each tick reports the milliseconds elapsed since the previous tick.
 */
abstract class FrameTimers {

    public static FrameTimer getTimer() {
        return ChoreographerTimer.create();
    }

    @TargetApi(16)
    private static class ChoreographerTimer extends FrameTimer {

        private final Choreographer choreographer;
        private long lastFrameTime;
        private boolean running;

        private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {

                if (running && listener != null) {
                    long current = SystemClock.uptimeMillis();
                    listener.onFrame(current - lastFrameTime);
                    lastFrameTime = current;
                    choreographer.postFrameCallback(frameCallback);
                }
            }

        };

        ChoreographerTimer(Choreographer choreographer) {
            this.choreographer = choreographer;
        }


        public static ChoreographerTimer create() {
            return new ChoreographerTimer(Choreographer.getInstance());
        }


        @Override
        public void start() {
            // avoid multiple calls to postFrameCallback() causing a frame rate increase
            if (running) {
                return;
            }
            running = true;
            lastFrameTime = SystemClock.uptimeMillis();
            // Removing first keeps at most one copy of the callback queued.
            choreographer.removeFrameCallback(frameCallback);
            choreographer.postFrameCallback(frameCallback);
        }

        /** Stop frame trigger **/
        @Override
        public void stop() {
            running = false;
            choreographer.removeFrameCallback(frameCallback);
        }

    }
}
