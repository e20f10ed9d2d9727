/*
 * Callbacks through which a recognition session reports its start, recording and end, the
 * websocket handshake and ASR results (raw JSON or parsed). Translation text, synthesized audio
 * bytes and errors reach listeners here too.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr;

import com.vivo.aisdk.nmt.speech.core.internal.exception.ServerRemoteException;
import com.vivo.aisdk.nmt.speech.core.internal.exception.SpeechException;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.bean.WsAsrResult;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.bean.WsResult;

public interface RecognizeListener {
    void onAsrJson(String json);

    void onAsrStart();

    void onTtsResult(byte[] audio);

    void onTranslateResult(String result);

    void onRecording();

    void onWsShakeHandSuccess(WsResult result);

    void onAsrResult(WsAsrResult result);

    void onRecognizeStart();

    void onRecognizeEnd();

    void onRecognizedError(SpeechException exception, ServerRemoteException serverException);
}
