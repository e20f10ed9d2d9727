/*
 * Parses a synthesis stream message in the same envelope as the other response parser, but keeps
 * no per-text state and also copies the ver field onto the result. Unlike that parser, it requires
 * audio in every successful message and keeps the progress start unchanged as the offset. Failures
 * are logged and give null.
 */
package com.vivo.speechsdk.core.vivospeech.tts.net;

import android.text.TextUtils;
import android.util.Base64;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.speechsdk.core.vivospeech.tts.net.ws.bean.TtsResult;

import org.json.JSONObject;

public final class VivoResponseParser implements TtsPayload {

    private static final String TAG = "VivoParser";

    @Override
    public Object parse(String jsonString) {
        return parseResponse(jsonString);
    }

    /**
     * Static because it uses no instance state. A non-zero error_code gives a result with null
     * data, and empty data gives null.
     */
    private static TtsResult parseResponse(String jsonString) {
        TtsResult result = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            int errorCode = jsonObject.optInt("error_code");
            String errorMsg = jsonObject.optString("error_msg");
            String sid = jsonObject.optString("sid");
            String data = jsonObject.optString("data");
            String ver = jsonObject.optString("ver");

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
                    // base64 音频
                    String audio = jsonMsg.getString("audio");
                    // getString throws when audio is absent, so such a message returns null
                    // through the catch. Backslashes are stripped before the base64 decode.
                    byte[] audioBuffer = Base64.decode(audio.replace("\\", ""), Base64.DEFAULT);

                    String progress = jsonMsg.optString("progress", "");
                    int slice = jsonMsg.optInt("slice");

                    TtsResult.TtsData ttsData = new TtsResult.TtsData();

                    // progress must be "start-end": "3-10" gives offset 3 and total 10. A missing
                    // progress leaves nulls that make valueOf throw, and the method returns null.
                    String[] temp = new String[2];
                    if (!TextUtils.isEmpty(progress)) {
                        temp = progress.split("-");
                    }
                    int offset = Integer.valueOf(temp[0]);
                    int total = Integer.valueOf(temp[1]);
                    ttsData.offset = offset;
                    ttsData.total = total;

                    ttsData.slice = slice;
                    ttsData.status = status;
                    if (null != audioBuffer) {
                        ttsData.audio = audioBuffer;
                        ttsData.audioLength = audioBuffer.length;
                    }
                    result = new TtsResult(errorMsg, errorCode, sid, ttsData);
                    // ver is copied only onto successful results, never onto error results.
                    result.ver = ver;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "VivoParser", e);
        }
        return result;
    }
}
