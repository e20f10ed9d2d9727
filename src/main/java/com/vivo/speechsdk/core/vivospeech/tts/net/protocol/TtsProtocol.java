/*
 * Defines the field names and default values of a synthesis request and builds its JSON body.
 * buildRequest copies every RequestParams field into one JSON object, together with the caller's
 * nonce and signature and device details from VivoTtsSpeechCore; the text goes out base64-encoded.
 * buildSign encodes the text the same way, so a signature it computes covers the exact string
 * placed in the request. contentTypeForRate maps a sample rate to the matching auf value.
 */
package com.vivo.speechsdk.core.vivospeech.tts.net.protocol;

import android.util.Base64;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.speechsdk.core.vivospeech.tts.VivoTtsSpeechCore;
import com.vivo.speechsdk.security.Sign;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public final class TtsProtocol {

    private static final String TAG = "Protocol";

    /**
     * JSON keys that identify the caller and the request.
     */
    public static final String APP_ID = "appId";
    public static final String DEVICE_ID = "deviceid";
    public static final String TASK_ID = "taskid";
    public static final String NONCE_STR = "nonce_str";

    /**
     * Key and codes for the aue field; RequestParams defaults to code 3.
     */
    public static final String AUE = "aue";
    public static final int AUE_CODE_0 = 0;
    public static final int AUE_CODE_1 = 1;
    public static final int AUE_CODE_2 = 2;
    public static final int AUE_CODE_3 = 3;

    /**
     * Key for the audio format field, whose values are the L16 content types below.
     */
    public static final String AUF = "auf";
    public static final String CONTENT_TYPE_8K = "audio/L16;rate=8000";
    public static final String CONTENT_TYPE_16K = "audio/L16;rate=16000";
    public static final String CONTENT_TYPE_24K = "audio/L16;rate=24000";
    public static final String CONTENT_TYPE_32K = "audio/L16;rate=32000";
    public static final String CONTENT_TYPE_48K = "audio/L16;rate=48000";
    public static final int RATE_16K = 16000;
    public static final int RATE_24K = 24000;
    public static final int RATE_32K = 32000;
    public static final int RATE_48K = 48000;

    /**
     * Key and voice names for vcn; requests default to VCN_MAN.
     */
    public static final String VCN = "vcn";
    public static final String VCN_VIVO_HELPER = "vivoHelper";
    public static final String VCN_WOMEN = "women";
    public static final String VCN_MAN = "man";

    public static final String SPEED = "speed";
    public static final String VOLUME = "volume";
    public static final String PITCH = "pitch";

    /**
     * Defaults for speed, volume and pitch, each 50.
     */
    public static final int DEFAULT_SPEED = 50;
    public static final int DEFAULT_VOLUME = 50;
    public static final int DEFAULT_PITCH = 50;

    public static final String LANG_TYPE = "langType";
    public static final String LANG_EN_US = "en-USA";
    public static final String LANG_ZH_CHS = "zh-CHS";
    public static final String LANG_FR = "fr";

    public static final String TEXT = "text";
    public static final String ENCODING = "encoding";

    public static final String SIGN = "sign";
    public static final String SYS_VER = "sysVer";
    public static final String PRODUCT = "product";
    public static final String MODEL = "model";
    public static final String APP_VER = "appVer";
    public static final String APP = "app";
    /**
     * Also used as the default taskId of a new RequestParams.
     */
    public static final String DEFAULT_APP = "app";

    public static final String LANG_DETECT = "langDetect";

    /**
     * Builds the JSON request string from requestParams plus the separately supplied nonce and
     * sign. It returns null if building throws JSONException, which is only logged. A null
     * requestParams or a null text throws NullPointerException, which is not caught here.
     */
    public static String buildRequest(RequestParams requestParams, String nonceStr, String sign) {
        String request = null;
        try {
            JSONObject args = new JSONObject();
            args.put(TtsProtocol.APP_ID, requestParams.appId);
            args.put(TtsProtocol.DEVICE_ID, requestParams.deviceId);
            args.put(TtsProtocol.TASK_ID, requestParams.taskId);
            args.put(TtsProtocol.NONCE_STR, nonceStr);

            // 合成音频格式
            args.put(TtsProtocol.AUE, requestParams.aue);
            args.put(TtsProtocol.AUF, requestParams.auf);

            args.put(TtsProtocol.VCN, requestParams.vcn);
            args.put(TtsProtocol.SPEED, requestParams.speed);
            args.put(TtsProtocol.VOLUME, requestParams.volume);
            args.put(TtsProtocol.PITCH, requestParams.pitch);
            args.put(TtsProtocol.LANG_TYPE, requestParams.langType);
            // The text is sent as base64 of its UTF-8 bytes, the same form buildSign signs.
            args.put(TtsProtocol.TEXT, encodeText(requestParams.text));
            args.put(TtsProtocol.ENCODING, requestParams.encoding);
            args.put(TtsProtocol.LANG_DETECT, requestParams.langDetect);
            args.put(TtsProtocol.SIGN, sign);
            // 客户端上传系统版本、产品名、机型、应用版本、包名
            args.put(TtsProtocol.SYS_VER, VivoTtsSpeechCore.getSysVer());
            args.put(TtsProtocol.PRODUCT, VivoTtsSpeechCore.getProduct());
            args.put(TtsProtocol.MODEL, VivoTtsSpeechCore.getModel());
            args.put(TtsProtocol.APP_VER, VivoTtsSpeechCore.getAppVer());
            args.put(TtsProtocol.APP, VivoTtsSpeechCore.getPkg());

            request = args.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, e.getMessage());
        }
        return request;
    }

    /**
     * Fills a Sign.SignInfo with the same identifying fields as the request body, using the
     * encoded text, and returns what Sign.sign gives for the key.
     */
    private static String buildSign(String appId, String deviceId, String taskId, String text,
                                    String nonceStr, String key) {
        Sign.SignInfo signInfo = new Sign.SignInfo();
        signInfo.mText = encodeText(text);
        signInfo.mTaskId = taskId;
        signInfo.mNonceStr = nonceStr;
        signInfo.mDeviceId = deviceId;
        signInfo.mAppId = appId;
        return Sign.sign(signInfo, key);
    }

    /**
     * Encodes text as UTF-8 bytes in base64 with NO_WRAP, so no newline characters appear in the
     * value. text must be non-null.
     */
    public static String encodeText(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Falls back to 16 kHz for any rate without a case: 24000 gives "audio/L16;rate=24000", while
     * 22050 gives "audio/L16;rate=16000".
     */
    public static String contentTypeForRate(int sampleRate) {
        String contentType = TtsProtocol.CONTENT_TYPE_16K;
        switch (sampleRate) {
            case TtsProtocol.RATE_16K:
                contentType = TtsProtocol.CONTENT_TYPE_16K;
                break;
            case TtsProtocol.RATE_24K:
                contentType = TtsProtocol.CONTENT_TYPE_24K;
                break;
            case TtsProtocol.RATE_32K:
                contentType = TtsProtocol.CONTENT_TYPE_32K;
                break;
            case TtsProtocol.RATE_48K:
                contentType = TtsProtocol.CONTENT_TYPE_48K;
                break;
            default:
                break;
        }
        return contentType;
    }

    /**
     * Mutable holder of one request's settings. buildRequest reads the public fields directly, and
     * the private setters return the same instance so calls can be chained. Fields left unset keep
     * the defaults below; appId, deviceId and text start as null.
     */
    public static final class RequestParams {

        public String taskId = DEFAULT_APP;
        public int aue = TtsProtocol.AUE_CODE_3;
        public String auf = CONTENT_TYPE_16K;
        public String vcn = VCN_MAN;

        public int speed = DEFAULT_SPEED;
        public int volume = DEFAULT_VOLUME;
        public int pitch = DEFAULT_PITCH;

        public String langType = LANG_ZH_CHS;
        /**
         * Sent as the encoding field. encodeText always uses UTF-8 whatever this holds.
         */
        public String encoding = "utf-8";

        /**
         * Defaults to false and is sent as langDetect.
         */
        public boolean langDetect;
        public String deviceId;
        public String appId;
        public String text;

        /**
         * Returns a fresh instance with all defaults.
         */
        private static RequestParams create() {
            return new RequestParams();
        }

        /**
         * Plain getters, one per field.
         */
        private boolean isLangDetect() {
            return langDetect;
        }

        private String getAppId() {
            return appId;
        }

        private String getDeviceId() {
            return deviceId;
        }

        private String getTaskId() {
            return taskId;
        }

        private int getAue() {
            return aue;
        }

        private String getAuf() {
            return auf;
        }

        private String getVcn() {
            return vcn;
        }

        private int getSpeed() {
            return speed;
        }

        private int getVolume() {
            return volume;
        }

        private int getPitch() {
            return pitch;
        }

        private String getLangType() {
            return langType;
        }

        private String getText() {
            return text;
        }

        private String getEncoding() {
            return encoding;
        }

        /**
         * Each setter assigns one field and returns this for chaining.
         */
        private RequestParams setLangDetect(boolean langDetect) {
            this.langDetect = langDetect;
            return this;
        }

        private RequestParams setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        private RequestParams setTaskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        private RequestParams setAuf(String auf) {
            this.auf = auf;
            return this;
        }

        private RequestParams setVcn(String vcn) {
            this.vcn = vcn;
            return this;
        }

        private RequestParams setLangType(String langType) {
            this.langType = langType;
            return this;
        }

        private RequestParams setEncoding(String encoding) {
            this.encoding = encoding;
            return this;
        }

        private RequestParams setText(String text) {
            this.text = text;
            return this;
        }

        private RequestParams setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        private RequestParams setSpeed(int speed) {
            this.speed = speed;
            return this;
        }

        private RequestParams setVolume(int volume) {
            this.volume = volume;
            return this;
        }

        private RequestParams setPitch(int pitch) {
            this.pitch = pitch;
            return this;
        }

        private RequestParams setAue(int aue) {
            this.aue = aue;
            return this;
        }
    }
}
