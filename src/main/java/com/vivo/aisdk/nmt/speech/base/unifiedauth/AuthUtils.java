/*
 * Signs outgoing requests with credentials from VivoAsrSpeechCore: cloudSignature splits the URL
 * into path and query and hands them to AuthSigHelper.getSignature, which writes the signing
 * headers into queryHeaders. generateQueryParams parses the query string into the map that gets
 * signed.
 */
package com.vivo.aisdk.nmt.speech.base.unifiedauth;

import android.text.TextUtils;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.VivoAsrSpeechCore;

import java.util.HashMap;
import java.util.Map;

public class AuthUtils {

    private static final String TAG = "AuthUtils";

    public static class METHOD {
        public static final String GET = "GET";
        public static final String PUT = "PUT";
        public static final String POST = "POST";
    }

    /**
     * The result is the headers added to queryHeaders; if signing fails, including on a null url,
     * the exception is only logged and the map is left unchanged.
     */
    public static void cloudSignature(String method, String url, Map<String, String> queryHeaders) {
        try {
            String[] urlKV = url.toString().split("\\?");
            String uri = "/";
            if (urlKV != null && urlKV.length != 0) {
                // strip the ws/wss scheme and host, keeping only the path
                uri = urlKV[0].replaceFirst("(ws|wss)://([^/])*", "");
            }

            AuthSigHelper.getSignature(VivoAsrSpeechCore.getAppId(), VivoAsrSpeechCore.getApiKey(),
                    method, uri, generateQueryParams(url), queryHeaders, System.currentTimeMillis());

        } catch (AuthSigException e) {
            LogUtil.e(TAG, "cloudSignature AuthSigException,e = " + e.getMessage());
        } catch (Exception e) {
            LogUtil.e(TAG, "cloudSignature Exception,e =  " + e.getMessage());
        }
    }

    /**
     * Returns null for an empty url, no ?, or nothing after it. A piece that splits on = into
     * exactly two parts maps key to value; others such as a, a= or a=b=c map their first part to
     * an empty string. A repeated key keeps its last value, and nothing is decoded.
     */
    public static Map<String, String> generateQueryParams(String url) {
        if (TextUtils.isEmpty(url) || !url.contains("?")) {
            return null;
        }
        String query = null;
        if (url.contains("?")) {
            String clip = url.substring(url.indexOf("?"));
            if (clip != null && clip.length() > 1) {
                query = url.substring(url.indexOf("?") + 1);
            }
        }
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        HashMap<String, String> queryParams = new HashMap<>();
        String[] params = query.split("&");
        for (String param : params) {
            String[] keyAndValue = param.split("=");
            if (keyAndValue.length == 2) {
                queryParams.put(keyAndValue[0], keyAndValue[1]);
            } else {
                queryParams.put(keyAndValue[0], "");
            }
        }
        return queryParams;
    }
}
