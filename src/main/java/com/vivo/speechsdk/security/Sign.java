/*
 * Computes a request signature as HMAC-SHA256 over a query-like string of the request fields,
 * keyed with the UTF-8 bytes of the key. The digest is returned as 64 lower-case hex characters. A
 * null info, a null or empty key, or any crypto failure yields an empty string instead.
 */
package com.vivo.speechsdk.security;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signature of the TTS protocol: HMAC-SHA256 over the request's identifying fields,
 * keyed with the caller's app key, as lower-case hex.
 */
public final class Sign {

    private Sign() {
    }

    public static final class SignInfo {
        public String mAppId;
        public String mDeviceId;
        public String mTaskId;
        public String mNonceStr;
        public String mText;
    }

    public static String sign(SignInfo info, String key) {
        if (info == null || key == null || key.isEmpty()) {
            return "";
        }
        // The field order and names are fixed; a null field is concatenated as the text "null".
        String content = "appId=" + info.mAppId + "&deviceid=" + info.mDeviceId + "&nonce_str=" + info.mNonceStr
                + "&taskid=" + info.mTaskId + "&text=" + info.mText;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x turns each byte, negative ones included, into exactly two digits; for
                // example, -1 becomes "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Failure looks the same as bad input: the caller only sees an empty string.
            return "";
        }
    }
}
