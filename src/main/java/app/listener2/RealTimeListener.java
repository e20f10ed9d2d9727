/*
 * Callback contract for a real-time speech translation session. It reports initialization,
 * recording and speech boundaries, volume, and raw audio and synthesized speech bytes. It also
 * delivers recognized and translated text in plain or info-bean form, errors with a code and
 * message, and the session end.
 */
package app.listener2;

import com.vivo.translator.model.bean.RealTimeAsrInfo;
import com.vivo.translator.model.bean.RealTimeTranslateInfo;

public interface RealTimeListener {
    void onAsrInfo(RealTimeAsrInfo realTimeAsrInfo);

    void onAudioData(byte[] data);

    void onEnd();

    void onError(int code, String message);

    void onInitSuccess();

    void onRecordEnd();

    void onRecordStart();

    void onRecordingStop();

    void onSourceText(String text);

    void onSpeechEnd();

    void onSpeechStart();

    void onTargetText(String text);

    void onPartialText(String text);

    void onTranslateInfo(RealTimeTranslateInfo realTimeTranslateInfo);

    void onTranslateUpdate(RealTimeTranslateInfo realTimeTranslateInfo);

    void onTtsResult(byte[] data);

    void onVolumeChanged(int volume);
}
