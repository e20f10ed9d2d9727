/*
 * Wraps an ISpeechListener and forwards events to it. The shorter onEvent overloads fill the
 * missing arguments with 0 or null, and all of them reach the four-argument form, which passes the
 * values on unchanged.
 */
package com.vivo.aisdk.nmt.speech.core.portinglayer.service.impl;

import com.vivo.aisdk.nmt.speech.core.portinglayer.service.ISpeechListener;

/**
 * @Description   将事件转发给被包装的监听器
 */
public class SpeechListenerImpl implements ISpeechListener {
    private final ISpeechListener mSpeechListener;

    public SpeechListenerImpl(ISpeechListener iSpeechListener) {
        mSpeechListener = iSpeechListener;
    }

    public void onEvent(int event) {
        onEvent(event, 0, 0, null);
    }

    public void onEvent(int event, Object object) {
        onEvent(event, 0, 0, object);
    }

    public void onEvent(int event, int arg1) {
        onEvent(event, arg1, 0, null);
    }

    public void onEvent(int event, int arg1, Object object) {
        onEvent(event, arg1, 0, object);
    }

    @Override
    public void onEvent(int event, int arg1, int arg2, Object params) {
        // A null wrapped listener is allowed; events are then dropped silently.
        if (mSpeechListener != null) {
            mSpeechListener.onEvent(event, arg1, arg2, params);
        }
    }
}
