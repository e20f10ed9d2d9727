/*
 * Builds an HMAC-SHA256 request signature and, when given a header map, writes the signature and
 * the values it covers into that map. The two shorter getSignature overloads supply the current
 * time and a random nonce, then defer to the full one. It sorts and percent-encodes query
 * parameters through getParamString with sURLEncodeFunc, formats the signed headers with
 * sIdentityFunc, joins everything with newlines via strJoin, and Base64-encodes the MAC.
 */
package com.vivo.aisdk.nmt.speech.base.unifiedauth;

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
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.RandomStringUtils;

public class AuthSigHelper {
    private static final String HEADER_KEY_APP_ID = "X-AI-GATEWAY-APP-ID";
    private static final String HEADER_KEY_TIMESTAMP = "X-AI-GATEWAY-TIMESTAMP";
    private static final String HEADER_KEY_NONCE = "X-AI-GATEWAY-NONCE";
    private static final String HEADER_KEY_SIGNED_HEADERS = "X-AI-GATEWAY-SIGNED-HEADERS";
    /**
     * Evaluates to x-ai-gateway-app-id;x-ai-gateway-timestamp;x-ai-gateway-nonce, naming the
     * signed headers in the same order getSignature puts them into the string to sign.
     */
    private static final String HEADER_VALUE_SIGNED_HEADERS = strJoin(";",
            HEADER_KEY_APP_ID.toLowerCase(),
            HEADER_KEY_TIMESTAMP.toLowerCase(),
            HEADER_KEY_NONCE.toLowerCase());
    private static final String HEADER_KEY_SIGNATURE = "X-AI-GATEWAY-SIGNATURE";

    /**
     * The delimiter goes only between elements, so zero elements give an empty string; a null
     * array gives null, and a null element is appended as the text null.
     */
    private static String strJoin(CharSequence delimiter, CharSequence... cs) {
        if (cs != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < cs.length; i++) {
                if (i > 0) {
                    sb.append(delimiter);
                }
                sb.append(cs[i]);
            }
            return sb.toString();
        }

        return null;
    }

    /**
     * Same rules as the array form; the counter i, not the element, decides whether a delimiter
     * goes first.
     */
    private static String strJoin(CharSequence delimiter, Iterable<? extends CharSequence> cs) {
        if (cs != null) {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            for (CharSequence c : cs) {
                if (i++ > 0) {
                    sb.append(delimiter);
                }
                sb.append(c);
            }
            return sb.toString();
        }

        return null;
    }

    /**
     * apply may throw AuthSigException, so a URL encoding failure inside getParamString reaches
     * the caller of getSignature as that checked exception.
     */
    interface MyFunction<T, R> {
        R apply(T t) throws AuthSigException;
    }

    /**
     * Leaves keys and values unchanged; used for the signed header lines, whose values are not
     * encoded.
     */
    static final MyFunction<CharSequence, String> sIdentityFunc =
            new MyFunction<CharSequence, String>() {
                @Override
                public String apply(CharSequence charSequence) {
                    return charSequence.toString();
                }
            };
    static final MyFunction<CharSequence, String> sURLEncodeFunc =
            new MyFunction<CharSequence, String>() {
                @Override
                public String apply(CharSequence charSequence) throws AuthSigException {
                    try {
                        // URLEncoder turns a space into + and escapes everything outside letters,
                        // digits and .-*_; the replacements below turn both + and an encoded plus
                        // into %20 and restore %, !, ', (, ) and ~ as literals. For example a b(1)
                        // encodes to a+b%281%29 and becomes a%20b(1).
                        String cs = URLEncoder.encode(charSequence.toString(),
                                StandardCharsets.UTF_8.toString());

                        if (!TextUtils.isEmpty(cs)) {
                            return cs.replaceAll("\\%2B", "%20")
                                    .replaceAll("\\+", "%20")
                                    .replaceAll("\\%25", "%")
                                    .replaceAll("\\%21", "!")
                                    .replaceAll("\\%27", "'")
                                    .replaceAll("\\%28", "(")
                                    .replaceAll("\\%29", ")")
                                    .replaceAll("\\%7E", "~");
                        }

                        return cs;
                    } catch (UnsupportedEncodingException e) {
                        throw new AuthSigException(e);
                    }
                }
            };

    /**
     * Builds key-delimiter-value pairs joined by delimiter, passing both key and value through
     * processFunc. When sorted, a plain map is copied into a TreeMap for key order, a TreeMap
     * keeps its own ordering; otherwise the map's iteration order is used. A null map yields an
     * empty string. Example: sorted, & and =, {b=x y, a=1} with sURLEncodeFunc gives a=1&b=x%20y.
     */
    static String getParamString(boolean sorted,
                                 CharSequence delimiter,
                                 CharSequence keyValueDelimiter,
                                 Map<String, String> paramMap,
                                 MyFunction<CharSequence, String> processFunc)
            throws AuthSigException {
        Map<String, String> encodedMap;

        if (sorted) {
            if (paramMap == null) {
                encodedMap = Collections.emptyMap();
            } else {
                if (paramMap instanceof TreeMap) {
                    encodedMap = paramMap;
                } else {
                    encodedMap = new TreeMap<String, String>(paramMap);
                }
            }
        } else {
            encodedMap = paramMap;
        }

        List<String> paramList = new ArrayList<>();

        if (encodedMap != null) {
            for (Map.Entry<String, String> entry : encodedMap.entrySet()) {
                paramList.add(strJoin(keyValueDelimiter, processFunc.apply(entry.getKey()),
                        processFunc.apply(entry.getValue())));
            }
        }

        return strJoin(delimiter, paramList);
    }

    private final static char[] sHexArray = "0123456789abcdef".toCharArray();

    /**
     * Writes each byte as two lower-case hex digits, high nibble first; the 0xff mask stops sign
     * extension, so byte -91 (0xa5) gives indexes 10 and 5, i.e. a5.
     */
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xff;
            hexChars[i * 2] = sHexArray[v >>> 4];
            hexChars[i * 2 + 1] = sHexArray[v & 0xf];
        }
        return new String(hexChars);
    }

    public static String getSignature(String appId,
                                      String apiKey, String method,
                                      String uri,
                                      Map<String, String> paramMap,
                                      Map<String, String> headerMap)
            throws AuthSigException {
        return getSignature(appId, apiKey, method, uri, paramMap, headerMap, System.currentTimeMillis());
    }

    /**
     * Adds a fresh 10-character alphanumeric nonce, so repeated calls within the same second still
     * differ.
     */
    public static String getSignature(String appId,
                                      String apiKey, String method,
                                      String uri,
                                      Map<String, String> paramMap,
                                      Map<String, String> headerMap,
                                      long timestamp)
            throws AuthSigException {
        return getSignature(appId, apiKey, method, uri, paramMap, headerMap, timestamp,
                RandomStringUtils.randomAlphanumeric(10));
    }

    /**
     * Requires non-empty appId, apiKey, uri and nonceStr and throws AuthSigException otherwise;
     * method and paramMap are not checked. A non-null headerMap must accept put, since the signing
     * headers are written into it.
     */
    public static String getSignature(String appId,
                                      String apiKey,
                                      String method,
                                      String uri,
                                      Map<String, String> paramMap,
                                      Map<String, String> headerMap,
                                      long timestamp,
                                      String nonceStr)
            throws AuthSigException {
        if (TextUtils.isEmpty(appId)) {
            throw new AuthSigException("empty appId");
        }

        if (TextUtils.isEmpty(apiKey)) {
            throw new AuthSigException("empty appKey");
        }

        if (TextUtils.isEmpty(uri)) {
            throw new AuthSigException("empty uri");
        }

        if (TextUtils.isEmpty(nonceStr)) {
            throw new AuthSigException("empty nonceStr");
        }

        String encodedParamString = getParamString(true, "&", "=", paramMap, sURLEncodeFunc);
        // Truncated to whole seconds: a timestamp of 12345678 ms becomes 12345.
        String timeStamp = Long.toString(timestamp / 1000);
        // LinkedHashMap keeps insertion order, which must match HEADER_VALUE_SIGNED_HEADERS; names
        // are lower-cased here, while headerMap receives the upper-case forms.
        Map<String, String> signedHeaders = new LinkedHashMap<>();

        signedHeaders.put(HEADER_KEY_APP_ID.toLowerCase(), appId);
        signedHeaders.put(HEADER_KEY_TIMESTAMP.toLowerCase(), timeStamp);
        signedHeaders.put(HEADER_KEY_NONCE.toLowerCase(), nonceStr);

        // Six newline-separated parts: method, uri, encoded query, appId, seconds, then one
        // name:value line per signed header, nonce last. A null method is appended as the text
        // null.
        String strToSign = strJoin("\n",
                method,
                uri,
                encodedParamString,
                appId,
                timeStamp,
                getParamString(false, "\n", ":", signedHeaders, sIdentityFunc));
        byte[] macResult;

        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // Key and string to sign are converted with the platform default charset.
            mac.init(new SecretKeySpec(apiKey.getBytes(), "HmacSHA256"));
            macResult = mac.doFinal(strToSign.getBytes());
        } catch (NoSuchAlgorithmException|InvalidKeyException e) {
            throw new AuthSigException(e);
        }

        // NO_WRAP keeps the Base64 output on one line with no trailing newline, so it fits a
        // single header value.
        String signature = Base64.encodeToString(macResult, Base64.NO_WRAP);

        // With a null headerMap only the signature is returned; put replaces any signing headers
        // already in the map.
        if (headerMap != null) {
            headerMap.put(HEADER_KEY_APP_ID, appId);
            headerMap.put(HEADER_KEY_TIMESTAMP, timeStamp);
            headerMap.put(HEADER_KEY_NONCE, nonceStr);
            headerMap.put(HEADER_KEY_SIGNED_HEADERS, HEADER_VALUE_SIGNED_HEADERS);
            headerMap.put(HEADER_KEY_SIGNATURE, signature);
        }

        return signature;
    }
}
