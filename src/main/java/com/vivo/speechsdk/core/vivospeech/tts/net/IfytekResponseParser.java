/*
 * Turns one JSON text message from the speech-synthesis stream into a TtsResult. It reads
 * error_code, error_msg and sid, then a nested data object that carries base64 audio, a status and
 * a progress range. The text given to the constructor is kept only for its length, which becomes
 * the offset of a message that has no audio. Any parse failure is logged and gives null instead of
 * an exception.
 */
package com.vivo.speechsdk.core.vivospeech.tts.net;

import android.text.TextUtils;
import android.util.Base64;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.speechsdk.core.vivospeech.tts.net.ws.bean.TtsResult;

import org.json.JSONObject;

public final class IfytekResponseParser implements TtsPayload {

    private static final String TAG = "IfytekParser";

    private String text;

    /**
     * Reported as the offset of messages without audio.
     */
    private int textLength;

    /**
     * text must be non-null, since its length is read here.
     */
    public IfytekResponseParser(String text) {
        this.text = text;
        this.textLength = text.length();
    }

    @Override
    public Object parse(String jsonString) {
        return parseResponse(jsonString);
    }

    /**
     * A non-zero error_code gives a result with null data. error_code 0 with empty data logs and
     * returns null, and so does any step that throws.
     */
    private TtsResult parseResponse(String jsonString) {
        TtsResult result = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            int errorCode = jsonObject.optInt("error_code");
            String errorMsg = jsonObject.optString("error_msg");
            String sid = jsonObject.optString("sid");
            String data = jsonObject.optString("data");

            if (errorCode != 0) {
                result = new TtsResult(errorMsg, errorCode, sid, null);
            } else {
                JSONObject jsonMsg = null;
                if (TextUtils.isEmpty(data)) {
                    LogUtil.e(TAG, "onMessage json data null");
                } else {
                    jsonMsg = new JSONObject(data);
                }
                if (null != jsonMsg) {
                    int status = jsonMsg.optInt("status");
                    String audio = jsonMsg.optString("audio");

                    TtsResult.TtsData ttsData = new TtsResult.TtsData();
                    if (!TextUtils.isEmpty(audio)) {
                        String progress = jsonMsg.optString("progress", "");
                        // Backslashes are stripped before decoding, so an escaped "ab\/cd" decodes
                        // as "ab/cd".
                        byte[] audioBuffer = Base64.decode(audio.replace("\\", ""), Base64.DEFAULT);

                        int slice = jsonMsg.optInt("slice");

                        // An audio message must carry progress as "start-end". If progress is
                        // missing, the array holds nulls, parseInt throws, and the catch returns
                        // null.
                        String[] temp = new String[2];
                        if (!TextUtils.isEmpty(progress)) {
                            temp = progress.split("-");
                        }
                        int offset = Integer.parseInt(temp[0]);
                        int total = Integer.valueOf(temp[1]);
                        // The offset is one less than the progress start: "3-10" gives offset 2
                        // and total 10.
                        ttsData.offset = offset - 1;
                        ttsData.slice = slice;
                        ttsData.total = total;

                        if (null != audioBuffer) {
                            ttsData.audio = audioBuffer;
                            ttsData.audioLength = audioBuffer.length;
                        }
                    } else {
                        // Without audio, the offset is the text length, for example 12 for a
                        // 12-character text, and slice, total and audio are not set.
                        ttsData.offset = textLength;
                    }
                    ttsData.status = status;
                    result = new TtsResult(errorMsg, errorCode, sid, ttsData);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "prase(String jsonString)", e);
        }
        return result;
    }
}
