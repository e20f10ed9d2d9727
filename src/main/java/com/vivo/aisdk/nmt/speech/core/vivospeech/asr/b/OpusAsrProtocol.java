/*
 * Describes an ASR session format for Opus audio: the socket URL, the text marker that ends the
 * audio stream, and the JSON text that starts recognition. getStartParams reads the request id,
 * business info, two VAD times and the language pair from the Bundle, filling absent keys with
 * defaults. It passes them with the fixed audio type "opus" to buildStartParams, which nests the
 * audio block built by buildAsrInfo. The three lifecycle hooks do nothing for this format.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.b;

import android.os.Bundle;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class OpusAsrProtocol extends WsEndpoint {
    private static final String LOG_TAG3 = "Translate";
    /**
     * Base URL constants; getUrl builds from the baseUrl given to the constructor, not from these
     * directly.
     */
    public static final String URL_LEGACY = "wss://trans-legacy.example/fy/asr";
    public static final String URL_V2 = "wss://translate.example/fy/asr/v2";
    private String baseUrl;

    public OpusAsrProtocol(String asrUrl) {
        this.baseUrl = asrUrl;
    }

    @Override
    public String getUrl() {
        // Appends the suffix from WsEndpoint to the base URL given at construction.
        return baseUrl + getSuffix();
    }

    @Override
    public String getEndMarker() {
        // sendEndProtocol in the parser sends this text as bytes to mark the end of the audio.
        return "--end--";
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onReset() {

    }

    @Override
    public String getStartParams(Bundle transParams) {
        // An absent id becomes 0 and is sent as the string "0"; absent VAD keys default to 5000
        // and 1000.
        long requestId = transParams.getLong(RequestKeys.REQUEST_ID_KEY, 0);
        String businessInfo = transParams.getString("key_business_info", "");
        int frontVadTime = transParams.getInt("key_vad_front_time", 5000);
        int endVadTime = transParams.getInt("key_vad_end_time", 1000);
        String langFrom = transParams.getString("key_lang_from", "");
        String langTo = transParams.getString("key_lagn_to", "");
        return buildStartParams(requestId, businessInfo, frontVadTime, endVadTime, "opus", langFrom, langTo);
    }

    /**
     * On JSONException the error is logged and an empty string is returned; asr_info is left out
     * whenever buildAsrInfo gives null.
     */
    private static String buildStartParams(long requestId, String businessInfo, int frontVadTime, int endVadTime,
                                           String opus, String langFrom, String langTo) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", "started");
            json.put("request_id", String.valueOf(requestId));
            JSONObject asrInfoJson = buildAsrInfo(frontVadTime, endVadTime, opus);
            if (null != asrInfoJson) {
                json.put("asr_info", asrInfoJson);
            }
            json.put("from", langFrom);
            json.put("to", langTo);
            json.put("business_info", businessInfo);
            String startAsrParams = json.toString();
            LogUtil.i(LOG_TAG3, "startAsrParams = " + startAsrParams);
            return startAsrParams;
        } catch (JSONException e) {
            LogUtil.e(LOG_TAG3, "getStartAsrParams error e =" + e.toString());
        }
        return "";
    }

    private static JSONObject buildAsrInfo(int frontVadTime, int endVadTime, String audioType) {
        final int sampleRate = 16000;
        final int audioBit = 16;
        final int audioChannel = 1;
        try {
            JSONObject json = new JSONObject();
            json.put("front_vad_time", frontVadTime);
            json.put("end_vad_time", endVadTime);
            json.put("audio_type", audioType);
            json.put("audio_rate", sampleRate);
            json.put("audio_bit", audioBit);
            json.put("audio_channel", audioChannel);
            return json;
        } catch (JSONException e) {
            LogUtil.e(LOG_TAG3, "getAsrInfo error e =" + e.toString());
        }
        return null;
    }
}
