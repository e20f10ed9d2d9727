package com.vivo.aisdk.router;

/**
 * A module's api object that the app calls (NmtFrame, CVFrame, NLPFrame...).
 */
public interface IFrame {
    /**
     * Cancels every request of this frame that is still running.
     */
    void clearTasks();
}
