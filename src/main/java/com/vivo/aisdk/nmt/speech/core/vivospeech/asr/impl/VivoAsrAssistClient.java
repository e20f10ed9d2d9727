/*
 * Pre-opens an ASR WebSocket connection so that a later recognition can find one waiting in the
 * OkHttpWsUtils pool. startAsrWsConnection builds the target URL from either a caller-given base
 * or one of two fixed endpoints. It then appends a fresh sequence id and connects only when the
 * pool reports no available connection for that exact URL. The three private data-track helpers
 * each upload a fixed event code with engineType "1".
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.impl;

import android.text.TextUtils;

import com.vivo.aisdk.nmt.speech.application.SpeechSdk;
import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.aisdk.nmt.speech.core.internal.datatrack.DataTracker;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.VivoAsrSpeechCore;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.c.AsrWebSocketConnection;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.ws.IdProvider;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.OkHttpWsUtils;

import java.util.HashMap;
import java.util.Map;

public class VivoAsrAssistClient {
    private static final String TAG = "VivoAsrAssistClient";
    /**
     * Used only as the initial capacity of the query map, which holds a single entry.
     */
    private static final int MAX_PRE_CONN_NUM = 1;


    /**
     * Each of these three helpers builds a fresh one-entry map and sends it through the
     * DataTracker singleton under its own event code.
     */
    private void dataTrackStarUploadHotWords(){
        HashMap<String, String> reportMap = new HashMap<>();
        reportMap.put("engineType", "1");
        DataTracker.getInstance().upload("S33|10026", reportMap);
    }

    private void dataTrackUploadSuccess(){
        HashMap<String, String> reportMap = new HashMap<>();
        reportMap.put("engineType", "1");
        DataTracker.getInstance().upload("S33|10027", reportMap);
    }

    private void dataTrackUploadFailed(){
        HashMap<String, String> reportMap = new HashMap<>();
        reportMap.put("engineType", "1");
        DataTracker.getInstance().upload("S33|10028", reportMap);
    }

    /**
     * A non-empty url is used as a raw prefix, and the id is appended with no separator. For
     * example, a base ending in "?sid=" with next id 42 becomes "...?sid=42".
     */
    public void startAsrWsConnection(String url) {
        LogUtil.i(TAG, "startAsrWsConnection ");
        StringBuilder sb = new StringBuilder();

        // A new id is drawn on every call, before the branch, so both URL branches end with it.
        String seqId = IdProvider.nextId() + "";
        if (!TextUtils.isEmpty(url)){
            sb.append(url);
            sb.append(seqId);
        }else {
            // SpeechSdk.isCloudyVerity() chooses between the v2 endpoint and the plain one when no
            // url is supplied.
            if (SpeechSdk.isCloudyVerity()){
                sb.append("wss://translate.asr.example/fy/asr/v2");
            }else {

                sb.append("wss://trans.asr.example/fy/asr");
            }
            sb.append(seqId);
        }

        // The lookup uses the full URL, id included, as its key.
        int poolAvailableConnNum = OkHttpWsUtils.getInstance().getPoolAvailableConnNum(sb.toString());
        // pre-open a connection only when the pool has none available for this url
        if (poolAvailableConnNum <= 0) {
            LogUtil.i(TAG, "asr 预加载链接");
            Map<String, String> queryMap = new HashMap<>(MAX_PRE_CONN_NUM);
            queryMap.put("imei", VivoAsrSpeechCore.getImei());
            // The IMEI goes into the query map rather than the URL string, so the connection
            // receives the base URL and its parameters separately.
            AsrWebSocketConnection conn = new AsrWebSocketConnection(sb.toString(), queryMap);
            // The connection object is not kept here; connect() is called and the method returns.
            conn.connect();
        }
    }
    /**
     * Passing an empty string routes to the built-in endpoint branch.
     */
    public void startAsrWsConnection(){
        startAsrWsConnection("");
    }
}
