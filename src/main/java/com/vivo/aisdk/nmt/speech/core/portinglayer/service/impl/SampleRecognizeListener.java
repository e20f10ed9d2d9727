/*
 * Supplies an IRecognizeListener whose every callback (events, audio buffers, volume, errors, TTS,
 * NLU and ASR results, and the record and speech start and end notices) has an empty body. Passing
 * it to a recognizer accepts each callback and discards it.
 */
package com.vivo.aisdk.nmt.speech.core.portinglayer.service.impl;

import android.os.Bundle;

import com.vivo.aisdk.nmt.speech.core.portinglayer.bean.AsrInfo;
import com.vivo.aisdk.nmt.speech.core.portinglayer.bean.NluInfo;
import com.vivo.aisdk.nmt.speech.core.portinglayer.bean.TtsInfo;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.IRecognizeListener;

/**
 * @Description   识别接口事件监听实现类
 */
public class SampleRecognizeListener implements IRecognizeListener {

    /**
     * The event type and Bundle are ignored here; a subclass can override only the callbacks it
     * cares about.
     */
    @Override
    public void onEvent(int eventType, Bundle params) {

    }

    @Override
    public void onAudioProcess(byte[] audioData, int size) {

    }

    @Override
    public void onVolumeChanged(int volume) {

    }

    @Override
    public void onError(int errCode, String errMsg) {

    }

    @Override
    public void onTtsResult(TtsInfo ttsInfo) {

    }

    @Override
    public void onNluResult(NluInfo nluResult) {

    }

    @Override
    public void onAsrResult(AsrInfo asrResult) {

    }

    @Override
    public void onEnd() {

    }

    @Override
    public void onRecordStart() {

    }

    @Override
    public void onSpeechStart() {

    }

    @Override
    public void onSpeechEnd() {

    }

    @Override
    public void onRecordEnd() {

    }
}
