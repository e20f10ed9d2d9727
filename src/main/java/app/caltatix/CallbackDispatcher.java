/*
 * Wraps a CheckCallback so that each failure or result is posted to the shared TaskExecutor as its
 * own task. The callback therefore runs on an executor task rather than on the thread that reports
 * the outcome.
 */
package app.caltatix;

import app.translator.util.TaskExecutor;

public class CallbackDispatcher {

    private final CheckCallback callback;

    public CallbackDispatcher(CheckCallback callback) {
        this.callback = callback;
    }

    private void dispatchFail(int errCode, String msg) {
        callback.onFail(errCode, msg);
    }

    private void dispatchResult(boolean result) {
        callback.onResult(result);
    }

    public void notifyFail(int errCode, String msg) {
        // The code and message are captured by the lambda, so onFail gets exactly the values
        // passed here.
        TaskExecutor.getInstance().execute(() -> dispatchFail(errCode, msg));
    }

    public void notifyResult(boolean result) {
        TaskExecutor.getInstance().execute(() -> dispatchResult(result));
    }
}
