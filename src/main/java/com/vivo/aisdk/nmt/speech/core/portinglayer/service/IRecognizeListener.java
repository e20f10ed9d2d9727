/*
 * Typed callbacks for one recognition session, covering recording, VAD speech boundaries, volume,
 * ASR, NLU and TTS results, errors and the session end. RecognizeListenerAdapter calls them from
 * generic engine events.
 */
package com.vivo.aisdk.nmt.speech.core.portinglayer.service;

import android.os.Bundle;

import com.vivo.aisdk.nmt.speech.core.portinglayer.bean.AsrInfo;
import com.vivo.aisdk.nmt.speech.core.portinglayer.bean.NluInfo;
import com.vivo.aisdk.nmt.speech.core.portinglayer.bean.TtsInfo;

/**
 * 语音识别回调接口
 */
public interface IRecognizeListener {

    //录音开始
    void onRecordStart();

    /**
     * 录音结束
     */
    void onRecordEnd();

    /**
     * len is the number of valid bytes; the adapter passes the event's arg1 here.
     */
    void onAudioProcess(byte[] record, int len);

    /**
     * VAD 算法开始
     */
    void onSpeechStart();

    /**
     * VAD 算法结束
     */
    void onSpeechEnd();


    //音量回调
    void onVolumeChanged(int volume);
    
    /**
     * 输出语音识别结果
     *
     * @param recognizeResult
     */
    void onAsrResult(AsrInfo recognizeResult);

    /**
     * 输出语义理解结果
     *
     * @param result
     */
    void onNluResult(NluInfo result);

    /**
     * May receive null when the adapter gets a payload that is neither TtsInfo nor byte[].
     */
    void onTtsResult(TtsInfo searchResult);

    void onError(int errorCode, String errorMSg);

    //会话结束
    void onEnd();

    /**
     * Receives every event type that has no dedicated method; params is null unless the payload
     * was a Bundle.
     */
    void onEvent(int eventType, Bundle params);
}
