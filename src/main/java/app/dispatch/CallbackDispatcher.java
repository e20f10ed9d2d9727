/*
 * Keeps one process-wide DispatchCallback. getInstance lazily builds the single dispatcher under a
 * class lock, and setCallback replaces any earlier callback. clearCallback drops it, and
 * notifyCallback calls onCallback only while a callback is set, doing nothing otherwise.
 */
package app.dispatch;

public class CallbackDispatcher {
    private static volatile CallbackDispatcher sInstance;
    private DispatchCallback callback = null;

    private CallbackDispatcher() {
    }

    public static CallbackDispatcher getInstance() {
        synchronized (CallbackDispatcher.class) {
            if (sInstance == null) {
                sInstance = new CallbackDispatcher();
            }
            return sInstance;
        }
    }

    public void setCallback(DispatchCallback callback) {
        this.callback = callback;
    }

    public void clearCallback() {
        this.callback = null;
    }

    public void notifyCallback() {
        if (this.callback != null) {
            this.callback.onCallback();
        }
    }
}
