/*
 * Builds analytics payloads for translation screens and hands them to DataAnalytics. Each public
 * method fills a HashMap of string fields and sends it under a fixed event id through onTrace or
 * onEvent. Besides the one-shot reports, static timestamps shared across calls time the stages of
 * a text request: setInputStartTime starts a run, traceTransRequestInput, traceTransRequestLan and
 * traceTransRequestRes each stamp their stage and report the gap since the previous stamp, and
 * traceTransRequestDuration reports the whole span and then resets. A second pair,
 * setPreviewSource then reportPreview, times a preview, and many reports carry a device_type
 * derived from the screen orientation.
 */
package app.util2;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.AppTranslator;
import app.common.AppGlobal;
import app.util.DataAnalytics;
import app.util.EventConstants;
import app.util.LogUtil2;
import app.util.SpUtils;
import app.util.TransDataHelper;
import app.util.WindowUtil;

public class TraceReporter {

    /**
     * Stage stamps in epoch milliseconds: lanTime ends the language stage and starts the result
     * stage, and requestTime ends the result stage. resetTimestamps sets all four stamps to the
     * same instant.
     */
    private static long lanTime;
    private static long requestTime;
    /**
     * Public, so other classes can read or overwrite them directly; inputStartTime is the base for
     * both duration_input and the total duration.
     */
    public static long inputStartTime;
    public static long inputEndTime;
    /**
     * Preview state, written only by setPreviewSource and read by reportPreview; it is not cleared
     * after a report.
     */
    private static String previewSource;
    private static long previewStartTime;
    private static String previewLang;
    /**
     * Sent as request_id in each request-stage report, read as it stands at call time; this class
     * never assigns it, so it is null until set elsewhere.
     */
    public static String requestId;

    public static void reportPreview() {
        // Skips the report unless setPreviewSource has run with a non-empty source and language;
        // previewStartTime stays 0 until then.
        if (TextUtils.isEmpty(previewSource) || TextUtils.isEmpty(previewLang) || previewStartTime <= 0) {
            return;
        }
        long now = System.currentTimeMillis();
        Map<String, String> map = new HashMap<>();
        map.put("source", previewSource);
        map.put("lang", previewLang);
        // Time elapsed since setPreviewSource: set at 5000 and reported at 8200 gives "3200".
        // Because nothing is cleared, a later call reports again with a larger value.
        map.put("duration", String.valueOf(now - previewStartTime));
        DataAnalytics.getInstance().onTrace("086|10001", map);
    }

    public static String getDeviceType() {
        int screenOrientation = WindowUtil.getScreenOrientation();
        // Orientation codes 1 to 3 map to "fold", 4 and 5 map to "pad", and any other code maps to
        // "1".
        return (screenOrientation == 1 || screenOrientation == 2 || screenOrientation == 3) ? "fold" : (screenOrientation == 4 || screenOrientation == 5) ? "pad" : "1";
    }

    public static void traceTextTranslation(String page, String type, String source, String sourceLang, String targetLang) {
        // Null or empty languages fall back to the saved text-screen choices, which default to
        // "zh-CHS" and "en" when nothing is saved; non-empty arguments are sent unchanged.
        if (TextUtils.isEmpty(sourceLang)) {
            sourceLang = SpUtils.getString(AppTranslator.application, "text_left_language", "zh-CHS");
        }
        if (TextUtils.isEmpty(targetLang)) {
            targetLang = SpUtils.getString(AppTranslator.application, "text_right_language", "en");
        }
        Map<String, String> map = new HashMap<>();
        map.put("page", page);
        map.put("type", type);
        map.put("source", source);
        map.put("sourcelang", sourceLang);
        map.put("targetlang", targetLang);
        DataAnalytics.getInstance().onTrace("086|22|2|10", map);
    }

    public static void traceTextTranslationDefault(String page, String type, String source) {
        // Unlike traceTextTranslation, the languages always come from storage via
        // getTranslatedString, and the event id differs.
        String sourceLang = SpUtils.getTranslatedString(AppTranslator.application, "text_left_language", "zh-CHS");
        String targetLang = SpUtils.getTranslatedString(AppTranslator.application, "text_right_language", "en");
        Map<String, String> map = new HashMap<>();
        map.put("page", page);
        map.put("type", type);
        map.put("source", source);
        map.put("sourcelang", sourceLang);
        map.put("targetlang", targetLang);
        DataAnalytics.getInstance().onTrace("086|22|1|7", map);
    }

    /**
     * Puts every stage stamp at the same instant, so a stage reported without its predecessor
     * measures from this point rather than from an old run.
     */
    private static void resetTimestamps() {
        long currentTimeMillis = System.currentTimeMillis();
        inputStartTime = currentTimeMillis;
        inputEndTime = currentTimeMillis;
        lanTime = currentTimeMillis;
        requestTime = currentTimeMillis;
    }

    public static void setInputStartTime(long startTime) {
        // Resets first so that lanTime and inputEndTime from a previous request do not carry into
        // this one, then overrides only the start with the caller's value.
        resetTimestamps();
        inputStartTime = startTime;
        LogUtil2.logInfo("MainTraceUtils", "setInputStartTime:" + inputStartTime);
    }

    public static void traceArSwitch(boolean enabled) {
        Map<String, String> map = new HashMap<>();
        map.put("source", "17");
        map.put("ar_switch", enabled ? "1" : "0");
        DataAnalytics.getInstance().onEvent("086|24|1|10", map);
    }

    public static void traceReadDuration(String type, long duration, String sourceLang, String targetLang) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("duration", String.valueOf(duration));
        map.put("source", AppTranslator.tag);
        map.put("sourcelang", sourceLang);
        map.put("targetlang", targetLang);
        map.put("device_type", getDeviceType());
        DataAnalytics.getInstance().onTrace("086|10003", map);
    }

    /**
     * Snapshots the current reading settings from app globals and preferences; intelligent_name is
     * "1" when the preference is unset, because its default is true.
     */
    public static void traceReadingSettings(int transType) {
        String mapTransCode = TransDataHelper.getInstance().mapTransCode(transType);
        Map<String, String> map = new HashMap<>();
        map.put("source", mapTransCode);
        map.put("role", AppGlobal.role);
        map.put("speed", String.valueOf(AppGlobal.radius));
        map.put("ar_switch", AppTranslator.debug ? "1" : "0");
        map.put("intelligent_name", ((boolean) SpUtils.getPreference(AppTranslator.application, "key_realtime_smart_name", true)) ? "1" : "0");
        map.put("automatic_reading", AppTranslator.initialized ? "1" : "0");
        List<String> list = AppTranslator.languages;
        // offline_package is left out entirely when the language list is null or empty; for
        // example, ["en","fr"] becomes "en^fr".
        if (list != null && !list.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            // offline packages joined with '^'
            for (int index = 0; index < AppTranslator.languages.size(); index++) {
                sb.append(AppTranslator.languages.get(index));
                if (index < AppTranslator.languages.size() - 1) {
                    sb.append("^");
                }
            }
            map.put("offline_package", sb.toString());
        }
        map.put("device_type", getDeviceType());
        DataAnalytics.getInstance().onEvent("00001|086", map);
    }

    public static void traceDeviceInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("device_type", getDeviceType());
        DataAnalytics.getInstance().onTrace(EventConstants.eventIdVoice30Start, map);
    }

    /**
     * Unlike traceTransRequestDuration, the duration comes from the caller instead of the stage
     * stamps and no request_id is sent; the stamps are still reset afterwards so the next request
     * starts fresh.
     */
    public static void traceTransRequestTime(String source, String sourceLang, String targetLang, long duration, int errorCode, int isOnline) {
        Map map = new HashMap();
        requestTime = System.currentTimeMillis();
        map.put("is_auto_tran", MainUtils.isAutoLanguage(sourceLang) ? "1" : "0");
        map.put("source", source);
        map.put("sourcelang", sourceLang);
        map.put("targetlang", targetLang);
        map.put("errcode", String.valueOf(errorCode));
        map.put("duration", String.valueOf(duration));
        map.put("is_online", String.valueOf(isOnline));
        map.put("device_type", getDeviceType());
        LogUtil2.logInfo("MainTraceUtils", "traceTransRequestDuration:" + map.toString());
        DataAnalytics.getInstance().onEvent("00003|086", map);
        resetTimestamps();
    }

    public static void traceContent(String content) {
        Map<String, String> map = new HashMap<>();
        map.put("content", content);
        map.put("device_type", getDeviceType());
        DataAnalytics.getInstance().onTrace(EventConstants.eventIdVoice30Stop, map);
    }

    public static void traceTransError(String source, String errorMessage) {
        Map<String, String> map = new HashMap<>(5);
        map.put("source", source);
        map.put("errmsg", errorMessage);
        DataAnalytics.getInstance().onTrace("003|001|02|086", map);
    }

    public static void tracePreviewTransClick(String sourceLang, String targetLang, int isShow) {
        Map map = new HashMap();
        map.put("is_auto_tran", MainUtils.isAutoLanguage(sourceLang) ? "1" : "0");
        map.put("sourcelang", sourceLang);
        map.put("targetlang", targetLang);
        map.put("is_show", String.valueOf(isShow));
        LogUtil2.logInfo("MainTraceUtils", "tracePreviewTransClick:" + map.toString());
        DataAnalytics.getInstance().onTrace("019|001|01|086", map);
    }

    public static void tracePreviewTransExposure(String sourceLang, String targetLang, String isShow) {
        Map map = new HashMap();
        map.put("is_auto_tran", MainUtils.isAutoLanguage(sourceLang) ? "1" : "0");
        map.put("sourcelang", sourceLang);
        map.put("targetlang", targetLang);
        map.put("is_show", isShow);
        LogUtil2.logInfo("MainTraceUtils", "tracePreviewTransExposure:" + map.toString());
        DataAnalytics.getInstance().onTrace("019|001|02|086", map);
    }

    /**
     * position and content are sent as given, so the text itself goes out here, unlike the words
     * reports, which send only a length.
     */
    public static void traceSuggestClick(String sourceLang, String targetLang, int position, String content) {
        Map map = new HashMap();
        map.put("is_auto_tran", MainUtils.isAutoLanguage(sourceLang) ? "1" : "0");
        map.put("sourcelang", sourceLang);
        map.put("targetlang", targetLang);
        map.put("position", String.valueOf(position));
        map.put("content", content);
        LogUtil2.logInfo("MainTraceUtils", "traceSuggestClick:" + map.toString());
        DataAnalytics.getInstance().onTrace("016|003|01|086", map);
    }

    public static void traceSuggestExposure(String sourceLang, String targetLang, int count) {
        Map map = new HashMap();
        map.put("is_auto_tran", MainUtils.isAutoLanguage(sourceLang) ? "1" : "0");
        map.put("sourcelang", sourceLang);
        map.put("targetlang", targetLang);
        map.put("cnt", String.valueOf(count));
        LogUtil2.logInfo("MainTraceUtils", "traceSuggestExposure:" + map.toString());
        DataAnalytics.getInstance().onTrace("016|003|02|086", map);
    }

    /**
     * All string arguments are sent unchanged; only errorCode is interpreted, with 200 counted as
     * success.
     */
    public static void traceTransBroadcast2(String translationType, String broadcastType, String lang, String broadcastDuration, int errorCode, int isOnline, String length, String duration, String screenStatus) {
        LogUtil2.logDebug("MainTraceUtils", "traceTransBroadcast() called with: translationType = [" + translationType + "], broadcastType = [" + broadcastType + "], lang = [" + lang + "], broadcastDuration = [" + broadcastDuration + "], errorCode = [" + errorCode + "], isOnline = [" + isOnline + "], length = [" + length + "], duration = [" + duration + "]");
        Map<String, String> map = new HashMap<>();
        map.put("translation_type", translationType);
        map.put("broadcast_type", broadcastType);
        map.put("is_online", String.valueOf(isOnline));
        map.put("source_pkg", "com.vivo.translator");
        // A code of 200 yields is_succ "1" and errcode "0"; any other code, such as 404, yields
        // "0" and "404".
        map.put("is_succ", errorCode == 200 ? "1" : "0");
        map.put("errcode", errorCode != 200 ? String.valueOf(errorCode) : "0");
        map.put("lang", lang);
        map.put("duration", duration);
        map.put("broadcast_duration", broadcastDuration);
        map.put("broadcast_lenth", length);
        map.put("screen_status", screenStatus);
        DataAnalytics.getInstance().onTrace("086|10009", map);
    }

    /**
     * Reports the whole request span from inputStartTime to now and then resets, so it belongs
     * after the stage reports of the same request.
     */
    public static void traceTransRequestDuration(String source, String sourceLang, String targetLang, int errorCode, int isOnline) {
        Map map = new HashMap();
        requestTime = System.currentTimeMillis();
        map.put("request_id", requestId);
        map.put("is_auto_tran", MainUtils.isAutoLanguage(sourceLang) ? "1" : "0");
        map.put("source", source);
        map.put("sourcelang", sourceLang);
        map.put("targetlang", targetLang);
        map.put("errcode", String.valueOf(errorCode));
        // For example, a start at 1000 and a call at 2000 give "1000", which equals the sum of the
        // three stage gaps when the stages ran in order.
        map.put("duration", String.valueOf(requestTime - inputStartTime));
        map.put("is_online", String.valueOf(isOnline));
        map.put("device_type", getDeviceType());
        LogUtil2.logInfo("MainTraceUtils", "traceTransRequestDuration:" + map.toString());
        DataAnalytics.getInstance().onEvent("00003|086", map);
        resetTimestamps();
    }

    public static void traceTransRequestInput(String source, String sourceLang, String targetLang, int errorCode) {
        // First stage, input end minus input start: 1000 to 1300 gives "300". is_online is fixed
        // at "1" here and in the language stage.
        inputEndTime = System.currentTimeMillis();
        Map map = new HashMap();
        map.put("request_id", requestId);
        map.put("is_auto_tran", MainUtils.isAutoLanguage(sourceLang) ? "1" : "0");
        map.put("source", source);
        map.put("sourcelang", sourceLang);
        map.put("targetlang", targetLang);
        map.put("errcode", String.valueOf(errorCode));
        map.put("duration_input", String.valueOf(inputEndTime - inputStartTime));
        map.put("is_online", "1");
        map.put("device_type", getDeviceType());
        LogUtil2.logInfo("MainTraceUtils", "traceTransRequestInput:" + map.toString());
        DataAnalytics.getInstance().onEvent("00003|086", map);
    }

    public static void traceTransRequestLan(String source, String sourceLang, String targetLang, int errorCode) {
        // Second stage, measured from inputEndTime: 1300 to 1450 gives "150". If
        // traceTransRequestInput was skipped since the last reset, the gap runs from the reset
        // instead.
        lanTime = System.currentTimeMillis();
        Map map = new HashMap();
        map.put("request_id", requestId);
        map.put("is_auto_tran", MainUtils.isAutoLanguage(sourceLang) ? "1" : "0");
        map.put("source", source);
        map.put("sourcelang", sourceLang);
        map.put("targetlang", targetLang);
        map.put("errcode", String.valueOf(errorCode));
        map.put("duration_lan", String.valueOf(lanTime - inputEndTime));
        map.put("is_online", "1");
        map.put("device_type", getDeviceType());
        LogUtil2.logInfo("MainTraceUtils", "traceTransRequestLan:" + map.toString());
        DataAnalytics.getInstance().onEvent("00003|086", map);
    }

    public static void traceTransRequestRes(String source, String sourceLang, String targetLang, int errorCode, int isOnline) {
        // Third stage, measured from lanTime: 1450 to 2000 gives "550". It moves requestTime but
        // does not reset, leaving the run open for traceTransRequestDuration.
        requestTime = System.currentTimeMillis();
        Map map = new HashMap();
        map.put("request_id", requestId);
        map.put("is_auto_tran", MainUtils.isAutoLanguage(sourceLang) ? "1" : "0");
        map.put("source", source);
        map.put("sourcelang", sourceLang);
        map.put("targetlang", targetLang);
        map.put("errcode", String.valueOf(errorCode));
        map.put("duration_res", String.valueOf(requestTime - lanTime));
        map.put("is_online", String.valueOf(isOnline));
        map.put("device_type", getDeviceType());
        LogUtil2.logInfo("MainTraceUtils", "traceTransRequestRes:" + map.toString());
        DataAnalytics.getInstance().onEvent("00003|086", map);
    }

    /**
     * The durations arrive as preformatted strings from the caller rather than from this class's
     * stamps; success is judged on errorCode 200, as in the other result reports.
     */
    public static void traceTransResult(String translationType, String fromLangCode, String toLangCode, int errorCode, int isOnline, String inputDuration, String lanDuration, String resDuration, String duration, String screenStatus) {
        LogUtil2.logInfo("MainTraceUtils", "traceTransResultV1() called with: translationType = [" + translationType + "], mFromLanCode = [" + fromLangCode + "], mToLanCode = [" + toLangCode + "], duration = [" + duration + "]");
        Map<String, String> map = new HashMap<>();
        map.put("translation_type", translationType);
        map.put("sourcelang", fromLangCode);
        map.put("targetlang", toLangCode);
        map.put("is_succ", errorCode == 200 ? "1" : "0");
        map.put("errcode", errorCode != 200 ? String.valueOf(errorCode) : "0");
        map.put("is_online", String.valueOf(isOnline));
        map.put("screen_status", screenStatus);
        map.put("duration_input", inputDuration);
        map.put("duration_lan", lanDuration);
        map.put("duration_res", resDuration);
        map.put("duration", duration);
        map.put("source_pkg", "com.vivo.translator");
        DataAnalytics.getInstance().onTrace("086|10008", map);
    }

    public static void traceTransWordsResult(String source, String text, String sourceLang, String targetLang, int errorCode, int isOnline) {
        Map<String, String> map = new HashMap<>();
        map.put("source", source);
        map.put("is_auto_tran", MainUtils.isAutoLanguage(sourceLang) ? "1" : "0");
        map.put("sourcelang", sourceLang);
        map.put("targetlang", targetLang);
        // Uses the same 200 rule as the other result reports, but under the key is_success.
        map.put("is_success", errorCode != 200 ? "0" : "1");
        map.put("errcode", errorCode == 200 ? "0" : String.valueOf(errorCode));
        // Only the character count is sent, never the text; null or empty text gives "0", and
        // length counts UTF-16 units.
        map.put("words", !TextUtils.isEmpty(text) ? String.valueOf(text.length()) : "0");
        map.put("is_online", String.valueOf(isOnline));
        map.put("device_type", getDeviceType());
        DataAnalytics.getInstance().onTrace("002|002|11|086", map);
    }

    public static void traceTransWordsInput(String source, String text, String sourceLang, String targetLang, int isOnline) {
        Map<String, String> map = new HashMap<>();
        map.put("source", source);
        map.put("is_auto_tran", MainUtils.isAutoLanguage(sourceLang) ? "1" : "0");
        map.put("sourcelang", sourceLang);
        map.put("targetlang", targetLang);
        map.put("words", !TextUtils.isEmpty(text) ? String.valueOf(text.length()) : "0");
        map.put("is_online", String.valueOf(isOnline));
        map.put("device_type", getDeviceType());
        DataAnalytics.getInstance().onTrace("002|001|11|086", map);
    }

    public static void traceSourceClick(String source) {
        Map<String, String> map = new HashMap<>();
        map.put("source", source);
        DataAnalytics.getInstance().onTrace("002|001|202|086", map);
    }

    /**
     * Starts the preview clock; calling it again before reportPreview restarts the clock and
     * replaces the source and language.
     */
    public static void setPreviewSource(String source, String lang) {
        previewSource = source;
        previewStartTime = System.currentTimeMillis();
        previewLang = lang;
    }
}
