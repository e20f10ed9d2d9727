/*
 * Process-wide client for text translation through the AI SDK's NMT service. The constructor
 * configures the service base URL once. translateText adds the text and language codes to the
 * common device and app parameters and sends the request with a 5-second timeout. The callback
 * reports trace data and turns the JSON result into newline-joined text for the StatusListener.
 * Each request also writes a fresh request id into VolumeDrawableUtil.modeName.
 */
package app.translator.util;

import app.util.DeviceUtils2;
import app.util.SystemPropertyUtil;
import android.text.TextUtils;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.AISdkManager;
import com.vivo.aisdk.model.ApiStat;
import com.vivo.aisdk.nmt.NmtFrame;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.language.NetworkDialogHelper;
import ui.common.StatusListener;

public class TranslateEngine {
    private static volatile TranslateEngine instance;
    /**
     * Overwritten with the response's "freq" value after each successful translation.
     */
    private long frequency = 1000;
    private final NmtFrame nmtFrame;

    private TranslateEngine() {
        this.nmtFrame = (NmtFrame) AISdkManager.useNmt();
        HashMap map = new HashMap();
        boolean inChina = NetworkDialogHelper.isChinaNetwork();
        // A non-empty "persist.aisdk.nmt.debugUrl" system property overrides the region-based
        // default URL.
        String baseUrl = SystemPropertyUtil.get("persist.aisdk.nmt.debugUrl", inChina ? "https://trans-cn.example" : "https://trans-intl.example");
        map.put("trans_base_url", baseUrl);
        LogUtils2.info("TranslateEngine", "wsHost address: " + baseUrl + " :inChina :" + inChina + ":TranslateEngine map: " + map);
        this.nmtFrame.initConfig(map);
    }

    private void translateRaw(String text, String fromLanCode, String toLanCode, AISdkApiCallback callback) {
        Map params = buildCommonParams();
        params.put("from", fromLanCode);
        params.put("to", toLanCode);
        params.put("transPhonetic", "1");
        this.nmtFrame.translate(new String[]{text}, callback, 5000L, params);
    }

    /**
     * A non-200 code is passed to the listener as is. A missing or empty result becomes -1, and so
     * does any JSON parsing error.
     */
    private void onTranslateResult(String traceTag, String fromLanCode, String toLanCode, StatusListener statusListener, String text, String resultTag, int code, String message, int subCode, ApiStat apiStat, Object[] results) {
        TraceReport.traceTransRequest(traceTag, fromLanCode, toLanCode, code);
        if (code != 200) {
            statusListener.onStatusChanged(code);
            ShareUtils.isKnownErrorCode(code);
            LogUtils2.errorMessage("TranslateEngine", "translateText error:" + code);
            return;
        }
        if (results == null || results.length <= 0 || results[0] == null || TextUtils.isEmpty(results[0].toString())) {
            statusListener.onStatusChanged(-1);
            return;
        }
        try {
            String json = results[0].toString();
            JSONObject jsonObject = new JSONObject(json);
            String translated = jsonObject.optString("translate");
            String resultFrom = jsonObject.optString("from");
            String resultTo = jsonObject.optString("to");
            this.frequency = jsonObject.optLong("freq");
            // The "translate" field is itself a JSON array of lines. [" a ","b"] becomes "a\nb",
            // with each line trimmed.
            JSONArray lines = new JSONArray(translated);
            StringBuilder sb = new StringBuilder();
            for (int index = 0; index < lines.length(); index++) {
                sb.append(lines.getString(index).trim());
                if (index < lines.length() - 1) {
                    sb.append("\n");
                }
            }
            statusListener.onEvent(text, sb.toString());
            TraceReport.reportTransResult(resultTag, text, resultFrom, resultTo, code, 1);
        } catch (Exception e) {
            LogUtils2.errorMessage("TranslateEngine", "translateText exception:" + e.getMessage());
            statusListener.onStatusChanged(-1);
        }
    }

    public static String generateRequestId() {
        // The new UUID is also stored as a static field shared with VolumeDrawableUtil before it
        // is returned.
        return VolumeDrawableUtil.modeName = ShareUtils.randomUuid();
    }

    public static TranslateEngine getInstance() {
        // Double-checked locking. The volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (TranslateEngine.class) {
                if (instance == null) {
                    instance = new TranslateEngine();
                }
            }
        }
        return instance;
    }

    public Map buildCommonParams() {
        HashMap map = new HashMap();
        map.put("fr", "example_translator");
        map.put("app", "com.example.translator");
        map.put("sysVer", DeviceUtils2.getOsVersion());
        map.put("model", DeviceUtils2.getMarketName());
        map.put("product", DeviceUtils2.getDeviceModel());
        map.put("appVer", PackageUtil.getVersionName(AppUtils2.getPackageName()));
        // A new request id is generated for every request.
        map.put("requestId", generateRequestId());
        return map;
    }

    public void translateText(String resultTag, String text, String fromLanCode, String toLanCode, StatusListener statusListener, String traceTag) {
        LogUtils2.debug("TranslateEngine", "translateText:fromLanCode: " + fromLanCode + " toLanCode: " + toLanCode);
        // Empty text skips the request without notifying the listener.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(toLanCode) || TextUtils.isEmpty(toLanCode)) {
            LogUtils2.debug("TranslateEngine", "text or  from language or to language is null");
            return;
        }
        TraceReport.reportTransInput(traceTag, text, fromLanCode, toLanCode, 1);
        translateRaw(text, fromLanCode, toLanCode, (code, message, subCode, apiStat, results) ->
                onTranslateResult(traceTag, fromLanCode, toLanCode, statusListener, text, resultTag, code, message, subCode, apiStat, results));
        // The start time is recorded only after the request has been handed to the SDK.
        TraceReport.setInputStartTime(System.currentTimeMillis());
    }
}
