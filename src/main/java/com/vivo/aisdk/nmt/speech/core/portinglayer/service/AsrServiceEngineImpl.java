/*
 * Abstract recognition engine that adds session control and audio feeding to the parameter Bundle
 * and lifecycle of ServiceEngineImpl.
 */
package com.vivo.aisdk.nmt.speech.core.portinglayer.service;

import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.impl.VivoAsrRequest;

/**
 * 语音识别服务引擎基类。
 */
public abstract class AsrServiceEngineImpl extends ServiceEngineImpl {

    /**
     * Two overloads take either the generic event listener or the typed recognition listener;
     * RecognizeListenerAdapter converts from the typed one to the generic one.
     */
    public abstract int startRecognize(VivoAsrRequest vivoAsrRequest, ISpeechListener mListener);

    public abstract int startRecognize(VivoAsrRequest request, IRecognizeListener mRecognizeListener);

    public abstract int stopRecognize();

    public abstract int cancelRecognize();

    public abstract void feedAudioData(byte[] data, int count);
}
