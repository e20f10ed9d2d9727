/*
 * Abstract speech-synthesis engine that adds speak, pause, resume, stop and speaking-state control
 * to the parameter Bundle and lifecycle of ServiceEngineImpl.
 */
package com.vivo.aisdk.nmt.speech.core.portinglayer.service;

import com.vivo.aisdk.nmt.speech.core.portinglayer.request.SpeechRequest;

/**
 * 语音合成服务引擎基类。
 */
public abstract class TtsServiceEngineImpl extends ServiceEngineImpl {


    public abstract int speak(SpeechRequest request, ISynthesizeListener listener);

    public abstract int pause();

    public abstract int resume();

    public abstract int stop();

    public abstract boolean isSpeaking();
}
