package ar;

import android.os.Handler;
import android.os.Looper;

/**
 * An AR translation session: while it runs it asks its host for a frame every second (the
 * camera screen throttles the requests to one a second and sends each frame to translation).
 * start() hides the host's screenshot thumbnail and asks for the first frame at once.
 */
public class ArTranslateSession {
    private static final long FRAME_INTERVAL_MS = 1000L;

    private ArStateListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private final Runnable requestFrame = new Runnable() {
        @Override
        public void run() {
            if (running && listener != null) {
                listener.onCaptureRequested();
                handler.postDelayed(this, FRAME_INTERVAL_MS);
            }
        }
    };

    public ArTranslateSession(ArStateListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (running || listener == null) {
            return;
        }
        running = true;
        listener.onThumbHidden();
        handler.post(requestFrame);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(requestFrame);
    }

    public boolean isRunning() {
        return running;
    }

    public void release() {
        stop();
        listener = null;
    }
}
