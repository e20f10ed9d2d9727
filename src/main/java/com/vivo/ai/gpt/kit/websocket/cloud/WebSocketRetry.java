package com.vivo.ai.gpt.kit.websocket.cloud;

/**
 * The last message sent on the socket, kept so that it can be sent again after the connection
 * drops: it stays due until its answer starts (setRetryMessage(false)) and while retries are left.
 */
public class WebSocketRetry {
    private static final int MAX_RETRY = 1;

    private String retryMessage = "";
    private boolean needRetry = false;
    private boolean taskRunning = false;
    private int retryCount = MAX_RETRY;

    /** Keeps a message just sent; it is due again until its answer starts. */
    public synchronized void retryMessage(String message) {
        retryMessage = message == null ? "" : message;
        needRetry = true;
        retryCount = MAX_RETRY;
    }

    public synchronized String getRetryMessage() {
        return retryMessage;
    }

    public synchronized void setRetryMessage(boolean retry) {
        needRetry = retry;
    }

    public synchronized boolean isRetry() {
        return needRetry && retryCount > 0 && !retryMessage.isEmpty();
    }

    public synchronized int getRetryCount() {
        return retryCount;
    }

    public synchronized void setRetryCount(int count) {
        retryCount = count;
    }

    public synchronized boolean isTaskRunning() {
        return taskRunning;
    }

    public synchronized void setTaskRunning(boolean running) {
        taskRunning = running;
    }
}
