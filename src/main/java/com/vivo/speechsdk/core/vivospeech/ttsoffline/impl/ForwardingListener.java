/*
 * Each callback is a null check followed by a direct call with the same arguments, on the caller's
 * thread. A subclass that overrides a callback has to call super to keep the wrapped listener
 * informed; without that call, the event stops at the subclass.
 */
package com.vivo.speechsdk.core.vivospeech.ttsoffline.impl;

import android.os.Bundle;

import com.vivo.aisdk.nmt.speech.core.portinglayer.bean.TtsInfo;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.ISynthesizeListener;

/**
 * Passes every synthesis event on to the listener it wraps (none when that is null); subclasses
 * add their own work around each event.
 */
public class ForwardingListener implements ISynthesizeListener {

    /**
     * May be null. It is fixed at construction, so the null checks below are the only guard and no
     * listener can be swapped in later.
     */
    private final ISynthesizeListener delegate;

    public ForwardingListener(ISynthesizeListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onPlayBegin() {
        if (delegate != null) {
            delegate.onPlayBegin();
        }
    }

    @Override
    public void onSpeakPaused() {
        if (delegate != null) {
            delegate.onSpeakPaused();
        }
    }

    @Override
    public void onSpeakResumed() {
        if (delegate != null) {
            delegate.onSpeakResumed();
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        // Errors pass through as they come; their code and message are neither mapped nor checked
        // here.
        if (delegate != null) {
            delegate.onError(errorCode, message);
        }
    }

    @Override
    public void onTtsData(TtsInfo data) {
        if (delegate != null) {
            delegate.onTtsData(data);
        }
    }

    @Override
    public void onPlayCompleted() {
        if (delegate != null) {
            delegate.onPlayCompleted();
        }
    }

    @Override
    public void onEnd() {
        if (delegate != null) {
            delegate.onEnd();
        }
    }

    @Override
    public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
        if (delegate != null) {
            delegate.onBufferProgress(percent, beginPos, endPos, info);
        }
    }

    @Override
    public void onPlayProgress(int percent, int beginPos, int endPos) {
        if (delegate != null) {
            delegate.onPlayProgress(percent, beginPos, endPos);
        }
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        if (delegate != null) {
            delegate.onEvent(eventType, params);
        }
    }
}
