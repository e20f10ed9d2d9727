package com.vivo.analytics.web;

/**
 * What a page's script can call on the "reportCommand" bridge.
 */
public interface JSInterface {
    void invokeLocal(String funName, String parameters);

    String processEvent(String eventName, int isRealTime, boolean discardImmediate, boolean needEncrypt, String data);
}
