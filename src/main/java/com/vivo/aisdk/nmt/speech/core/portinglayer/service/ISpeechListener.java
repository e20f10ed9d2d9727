/*
 * Generic engine event sink where the meaning of arg1, arg2 and object depends on eventType.
 */
package com.vivo.aisdk.nmt.speech.core.portinglayer.service;

public interface ISpeechListener {

    void onEvent(int eventType, int arg1, int arg2, Object object);
}
