/*
 * Computes an HMAC-SHA256 signature for a gateway request and can also write the matching auth
 * headers into the caller's map. The shorter sign overloads fill in the current time and then a
 * random nonce, and delegate to the full overload. That overload builds a newline-joined canonical
 * request from the method, URI, sorted URL-encoded query, app id, timestamp and three header
 * lines. buildQuery and the join helpers build those strings, and a Converter decides whether keys
 * and values are URL-encoded or passed through.
 */
package com.vivo.aisdk.unifiedauth;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AuthSigner {
    private static final String HEADER_APP_ID = "X-AI-GATEWAY-APP-ID";
    private static final String HEADER_TIMESTAMP = "X-AI-GATEWAY-TIMESTAMP";
    private static final String HEADER_NONCE = "X-AI-GATEWAY-NONCE";
    /**
     * Evaluates to "x-ai-gateway-app-id;x-ai-gateway-timestamp;x-ai-gateway-nonce", the same names
     * in the same order as the header lines sign puts into the canonical request.
     */
    private static final String SIGNED_HEADERS = join(";",
            HEADER_APP_ID.toLowerCase(Locale.ENGLISH),
            HEADER_TIMESTAMP.toLowerCase(Locale.ENGLISH),
            HEADER_NONCE.toLowerCase(Locale.ENGLISH)
    );

    /**
     * Used for the signed header lines, whose names and values enter the canonical request
     * unencoded.
     */
    static final Converter<CharSequence, String> IDENTITY_ENCODER = new Converter<CharSequence, String>() {
        @Override
        public String convert(CharSequence src) {
            return src.toString();
        }
    };

    /**
     * Percent-encodes as UTF-8, then rewrites URLEncoder's form-style output: the '+' it emits for
     * a space becomes %20, and the escapes for ! ' ( ) ~ go back to literal characters. Example:
     * "a b!" encodes to "a+b%21" and ends as "a%20b!".
     */
    static final Converter<CharSequence, String> URL_ENCODER = new Converter<CharSequence, String>() {
        @Override
        public String convert(CharSequence src) throws AuthSigException {
            try {
                String regex = "\\%";
                String ret = URLEncoder.encode(src.toString(), StandardCharsets.UTF_8.toString());
                boolean isEmpty = TextUtils.isEmpty(ret);
                if (isEmpty == false) {
                    ret = ret.replaceAll(regex + "2B", "%20");
                    ret = ret.replaceAll("\\+", "%20");
                    ret = ret.replaceAll(regex + "25", "%");
                    ret = ret.replaceAll(regex + "21", "!");
                    ret = ret.replaceAll(regex + "27", "'");
                    ret = ret.replaceAll(regex + "28", "(");
                    ret = ret.replaceAll(regex + "29", ")");
                    ret = ret.replaceAll(regex + "7E", "~");
                }
                return ret;
            } catch (UnsupportedEncodingException e) {
                throw new AuthSigException(e);
            }
        }
    };

    public static String sign(String appId, String appKey, String method, String uri,
                              Map<String, String> queryParams, Map<String, String> headers) throws AuthSigException {
        return sign(appId, appKey, method, uri, queryParams, headers, System.currentTimeMillis());
    }

    public static String sign(String appId, String appKey, String method, String uri,
                              Map<String, String> queryParams, Map<String, String> headers, long timestampMillis) throws AuthSigException {
        // Passes 10 as the nonce length requested from RandomStrings.
        int numChars = 10;
        return sign(appId, appKey, method, uri, queryParams, headers, timestampMillis, RandomStrings.randomString(numChars));
    }

    /**
     * Throws AuthSigException for an empty appId, appKey, uri or nonceStr before anything is
     * computed or written to headers. Returns the Base64 HMAC of the canonical request, keyed with
     * appKey.
     */
    public static String sign(String appId, String appKey, String method, String uri,
                              Map<String, String> queryParams, Map<String, String> headers,
                                      long timestampMillis, String nonceStr) throws AuthSigException{
        if (TextUtils.isEmpty(appId))
            throw new AuthSigException("empty appId");
        if (TextUtils.isEmpty(appKey))
            throw new AuthSigException("empty appKey");
        if (TextUtils.isEmpty(uri))
            throw new AuthSigException("empty uri");
        if (TextUtils.isEmpty(nonceStr))
            throw new AuthSigException("empty nonceStr");

        // Keys are sorted, then keys and values are URL-encoded. A null or empty map gives "",
        // which still takes its own line in the canonical request.
        String canonicalQueryString = buildQuery(true, "&", "=", queryParams, URL_ENCODER);
        // Truncated to whole seconds: 12345678 ms becomes "12345".
        String timestamp = Long.toString(timestampMillis / 1000L);

        // Insertion order is kept and buildQuery runs with sorting off, so the header lines follow
        // this order, which matches SIGNED_HEADERS.
        Map<String, String> signedRequestHeaders = new LinkedHashMap<String, String>();
        signedRequestHeaders.put(HEADER_APP_ID.toLowerCase(Locale.ENGLISH), appId);
        signedRequestHeaders.put(HEADER_TIMESTAMP.toLowerCase(Locale.ENGLISH), timestamp);
        signedRequestHeaders.put(HEADER_NONCE.toLowerCase(Locale.ENGLISH), nonceStr);

        // Six parts: method, uri, query string, appId, timestamp, then three "name:value" lines,
        // one each for app id, timestamp and nonce.
        String canonicalRequest = join("\n", method, uri, canonicalQueryString, appId, timestamp,
                buildQuery(false, "\n", ":", signedRequestHeaders, IDENTITY_ENCODER));

        byte[] signedBytes;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // Key and message bytes both come from String.getBytes(), which uses the platform
            // default charset.
            SecretKeySpec secretKey = new SecretKeySpec(appKey.getBytes(), "HmacSHA256");
            mac.init(secretKey);
            signedBytes = mac.doFinal(canonicalRequest.getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new AuthSigException(e);
        } catch (InvalidKeyException e) {
            throw new AuthSigException(e);
        }
        // NO_WRAP keeps the signature on one line so it can be sent as a header value.
        final String signature = Base64.encodeToString(signedBytes, Base64.NO_WRAP);

        //update headers if available
        if (headers != null) {
            // The map must be mutable. These puts overwrite any entries already stored under the
            // same keys, and they use the original-case header names.
            headers.put(HEADER_APP_ID, appId);
            headers.put(HEADER_TIMESTAMP, timestamp);
            headers.put(HEADER_NONCE, nonceStr);
            headers.put("X-AI-GATEWAY-SIGNED-HEADERS", SIGNED_HEADERS);
            headers.put("X-AI-GATEWAY-SIGNATURE", signature);
        }

        return signature;
    }

    /**
     * A null array returns null and an empty one returns "". The delimiter goes only between
     * tokens.
     */
    private static String join(CharSequence delimiter, CharSequence... tokens) {
        if (tokens != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < tokens.length; i++) {
                if (i > 0)
                    sb.append(delimiter);
                sb.append(tokens[i]);
            }
            return sb.toString();
        }
        return null;
    }

    private static String join(CharSequence delimiter, Iterable<? extends CharSequence> tokens) {
        if (tokens != null) {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            for (CharSequence token : tokens) {
                if (i > 0)
                    sb.append(delimiter);
                sb.append(token);
                i++;
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * Each entry becomes "key<entryJoiner>value", and entries are joined with pairJoiner, so {b=2,
     * a=1} with sorting on gives "a=1&b=2". Sorting copies into a TreeMap, which orders by the
     * raw, case-sensitive keys before conversion.
     */
    static String buildQuery(boolean sort, CharSequence pairJoiner, CharSequence entryJoiner, Map<String, String> pairs, Converter<CharSequence, String> converter) throws AuthSigException {
        if (sort) {
            if (pairs == null) {
                pairs = Collections.emptyMap();
            } else {
                if (!(pairs instanceof TreeMap))
                    pairs = new TreeMap<String, String>(pairs);
            }
        }

        List<String> entries = new ArrayList<String>();
        if (pairs != null) {
            for (Map.Entry<String, String> pair : pairs.entrySet()) {
                String key = converter.convert(pair.getKey());
                String value = converter.convert(pair.getValue());
                entries.add(join(entryJoiner, key, value));
            }
        }
        return join(pairJoiner, entries);
    }

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Each byte becomes two lowercase hex digits. The 0xFF mask stops sign extension, so byte -1
     * gives "ff" and never a negative index.
     */
    private static String toHex(byte[] in) {
        char[] out = new char[2 * in.length];
        for (int i = 0; i < in.length; i++) {
            int x = 0xFF & in[i];
            out[2*i] = HEX_DIGITS[x >>> 4];
            out[2*i + 1] = HEX_DIGITS[x & 0x0F];
        }
        return new String(out);
    }

    /**
     * Lets a conversion fail with AuthSigException, so URL_ENCODER's errors propagate out through
     * buildQuery and sign.
     */
    private interface Converter<T, R> {
        R convert(T src) throws AuthSigException;
    }
}
