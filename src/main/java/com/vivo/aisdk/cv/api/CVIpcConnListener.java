package com.vivo.aisdk.cv.api;

/**
 * Told when the connection to the system AI service comes up or goes down; the id is
 * "package-action" of the service (empty when unknown).
 */
public interface CVIpcConnListener {
    void onServiceConnected(String id);

    void onServiceDisconnected(String id);
}
