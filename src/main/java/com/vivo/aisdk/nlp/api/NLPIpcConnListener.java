package com.vivo.aisdk.nlp.api;

/**
 * Told when the connection to the system AI service comes up or goes down; the id is
 * "package-action" of the service (empty when unknown).
 */
public interface NLPIpcConnListener {
    void onServiceConnected(String id);

    void onServiceDisconnected(String id);
}
