package com.vivo.speechsdk.core.vivospeech.tts.net.ws;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.speechsdk.core.vivospeech.tts.VivoTtsConstants;
import com.vivo.speechsdk.core.vivospeech.tts.VivoTtsSpeechCore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the TTS websocket's handshake query and its start frame.
 * The query carries appid, appkey and mfr (what TtsWebSocketConnection compares to reuse a
 * connection); the start frame carries the text and the voice settings of the request.
 */
public final class TtsRequestFactory {

    private static final String TAG = "TtsRequestFactory";

    private TtsRequestFactory() {
    }

    public static String buildQuery(String appId, String appKey, String mfr) {
        StringBuilder query = new StringBuilder("?");
        query.append("appid=").append(appId == null ? "" : Uri.encode(appId));
        query.append("&appkey=").append(appKey == null ? "" : Uri.encode(appKey));
        if (!TextUtils.isEmpty(mfr)) {
            query.append("&mfr=").append(Uri.encode(mfr));
        }
        return query.toString();
    }

    public static String buildQueryString(String appId, String appKey, String vendor) {
        return buildQuery(appId, appKey, vendor);
    }

    /**
     * The start frame of one synthesis: action "start", the request id and tag, the device and
     * app description, and the text with speaker, speed, volume, pitch, sample rate and encoding
     * (50 is the middle of speed, volume and pitch).
     */
    public static String buildRequest(Bundle params, String tag, long reqId) {
        JSONObject request = new JSONObject();
        try {
            request.put("action", "start");
            request.put("request_id", reqId);
            request.put("tag", tag == null ? "" : tag);
            request.put("vaid", VivoTtsSpeechCore.getVaid());
            request.put("model", VivoTtsSpeechCore.getModel());
            request.put("sysVer", VivoTtsSpeechCore.getSysVer());
            request.put("appVer", VivoTtsSpeechCore.getAppVer());
            request.put("pkg", VivoTtsSpeechCore.getPkg());
            request.put("text", params.getString(VivoTtsConstants.KEY_TEXT, ""));
            request.put("speaker", params.getString(VivoTtsConstants.KEY_SPEAKER, ""));
            request.put("speed", params.getInt(VivoTtsConstants.KEY_SPEED, 50));
            request.put("volume", params.getInt(VivoTtsConstants.KEY_VOLUME, 50));
            request.put("pitch", params.getInt(VivoTtsConstants.KEY_PITCH, 50));
            request.put("language", params.getString(VivoTtsConstants.KEY_LANGUAGE, ""));
            request.put("sample_rate", params.getInt(VivoTtsConstants.KEY_SAMPLE_RATE, 24000));
            request.put("encode", params.getInt(VivoTtsConstants.KEY_AUDIO_ENCODE, VivoTtsConstants.VALUE_ENCODE_PCM));
        } catch (JSONException e) {
            LogUtil.e(TAG, "buildRequest error " + e.getMessage());
        }
        return request.toString();
    }
}
