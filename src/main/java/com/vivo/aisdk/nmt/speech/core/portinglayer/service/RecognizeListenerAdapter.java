/*
 * Converts generic engine events into typed IRecognizeListener calls by switching on the event
 * type. String payloads for ASR and NLU, and byte[] payloads for TTS, are wrapped into bean
 * objects, while ready-made beans are passed through. Unrecognised event types reach onEvent.
 */
package com.vivo.aisdk.nmt.speech.core.portinglayer.service;

import android.os.Bundle;

import com.vivo.aisdk.nmt.speech.core.internal.event.SpeechEvent;
import com.vivo.aisdk.nmt.speech.core.portinglayer.bean.AsrInfo;
import com.vivo.aisdk.nmt.speech.core.portinglayer.bean.NluInfo;
import com.vivo.aisdk.nmt.speech.core.portinglayer.bean.TtsInfo;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.impl.SampleRecognizeListener;

import org.json.JSONObject;

public class RecognizeListenerAdapter implements ISpeechListener {


    /**
     * Default listener, so that mListener is never null even when the constructor gets null.
     */
    private IRecognizeListener mListener = new SampleRecognizeListener();

    public RecognizeListenerAdapter(IRecognizeListener listener) {
        if (listener != null) {
            mListener = listener;
        }
    }

    /**
     * Example: {"bg":0,"ed":1200,"ls":true} gives AsrInfo(0, 0, 1200, false, raw, "", true); a
     * missing bg becomes 0 and a missing ls becomes false.
     */
    private AsrInfo getAsrInfo(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int bg = json.optInt("bg");
            // Unlike the opt calls, getInt throws when "ed" is absent, so the catch returns null.
            int ed = json.getInt("ed");
            boolean isFinal = json.optBoolean("ls");
            return new AsrInfo(0, bg, ed, false, result, "", isFinal);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Object object) {
        TtsInfo ttsInfo = null;
        switch (eventType) {
            case SpeechEvent.EVENT_ASR_RESULT:
                // A null payload, or one of any other type, delivers nothing for this event.
                if (object != null) {
                    if (object instanceof String) {
                        // If parsing fails, the listener receives null, not a skipped callback.
                        AsrInfo asrInfo = getAsrInfo((String) object);
                        mListener.onAsrResult(asrInfo);
                    } else if (object instanceof AsrInfo) {
                        mListener.onAsrResult((AsrInfo) object);
                    }
                }

                break;
            case SpeechEvent.EVENT_NLU_RESULT:
                if (object != null) {
                    if (object instanceof String) {
                        mListener.onNluResult(new NluInfo((String) object));
                    } else if (object instanceof NluInfo) {
                        mListener.onNluResult((NluInfo) object);
                    }
                }
                break;
            case SpeechEvent.EVENT_TTS_RESULT:
                if (object != null) {
                    if (object instanceof TtsInfo) {
                        ttsInfo = (TtsInfo) object;
                    } else if (object instanceof byte[]) {
                        byte[] ttsData = (byte[]) object;
                        // The event's arg1 is passed as the third TtsInfo argument; the remaining
                        // numeric fields are zero.
                        ttsInfo = new TtsInfo(ttsData, ttsData.length, arg1, 0, 0, 0);
                    }
                    // Called whenever object is non-null, so other payload types reach the
                    // listener as null.
                    mListener.onTtsResult(ttsInfo);
                }
                break;
            case SpeechEvent.EVENT_SPEECH_BEGIN:
                // 文本接受开始
                mListener.onSpeechStart();
                break;
            case SpeechEvent.EVENT_SPEECH_END:
                //文本接受结束
                mListener.onSpeechEnd();
                break;
            case SpeechEvent.EVENT_VOLUME:
                // For volume events, arg1 carries the level.
                mListener.onVolumeChanged(arg1);
                break;
            case SpeechEvent.EVENT_RECORD_BEGIN:
                //录音开始
                mListener.onRecordStart();
                break;
            case SpeechEvent.EVENT_RECORD_END:
                //录音结束
                mListener.onRecordEnd();
                break;
            case SpeechEvent.EVENT_END:
                //会话结束
                mListener.onEnd();
                break;
            case SpeechEvent.EVENT_ERROR:
                // object is cast directly, so a non-String payload throws ClassCastException,
                // while null passes through as null.
                mListener.onError(arg1, (String) object);
                break;
            case SpeechEvent.EVENT_RECORDING:
                // For recording events, object is the audio buffer and arg1 is its valid length.
                mListener.onAudioProcess((byte[]) object, arg1);
                break;
            default:
                if (object instanceof Bundle){
                    mListener.onEvent(eventType, (Bundle) object);
                } else {
                    mListener.onEvent(eventType, null);
                }

                break;

        }
    }
}
