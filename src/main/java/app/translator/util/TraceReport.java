/*
 * Builds string-keyed maps of translation, broadcast, toast and AR-switch facts and sends each
 * through DataAnalytics as a trace or single event, tagging most of them with the package name.
 * Static fields carry timing across calls. setInputStartTime resets the timestamps and marks an
 * input start, and traceTransRequest then measures from requestBaseTime. markTranslateStart must
 * come before reportTranslateDuration, which otherwise sends nothing. reportDataForTranslate and
 * reportDataForOther fill the same keys under one event id and differ only in how translation_type
 * is chosen.
 */
package app.translator.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class TraceReport {
    /**
     * Written only by resetTimestamps, and nothing here reads it.
     */
    private static long lastEventTime;
    /**
     * Time of the last traceTransRequest call, used there to compute duration_lan.
     */
    private static long lastRequestTime;
    /**
     * pendingLang, pendingStartTime and pendingSource are set together by markTranslateStart and
     * never cleared, so reportTranslateDuration keeps measuring from the last mark.
     */
    private static String pendingLang;
    private static long pendingStartTime;
    private static String pendingSource;
    /**
     * Overwritten by setInputStartTime after the reset, so it holds the caller's value rather than
     * the current time.
     */
    public static long inputStartTime;
    /**
     * Base for duration_lan. It stays 0 until resetTimestamps runs, which would make duration_lan
     * the full epoch time.
     */
    public static long requestBaseTime;
    /**
     * Public, and only read here, where traceTransRequest sends it as request_id.
     */
    public static String requestId;

    /**
     * Maps WindowUtil.getOrientationType to a label: 1 to 3 give fold, 4 and 5 give pad, and
     * anything else, including 0, gives the string 1. Example: a tablet in portrait yields 4 and
     * so pad.
     */
    public static String getDeviceType() {
        String hostDeviceType;
        switch (WindowUtil.getOrientationType()) {
            case 1:
            case 2:
            case 3:
                hostDeviceType = "fold";
                break;
            case 4:
            case 5:
                hostDeviceType = "pad";
                break;
            default:
                hostDeviceType = "1";
                break;
        }
        return hostDeviceType;
    }

    /**
     * translation_type is chosen by priority: 4 for menuTranslateOcr, else 13 when isAR, else 2
     * for any non-zero source, else 3. Example: source 5 with isAR false gives 2. Both branches
     * fill the same other keys and use the same event id.
     */
    public static void reportDataForTranslate(int source, String translationType, boolean isAR, String isSuccess, String errCode, String durationInput, String durationLan, String durationServer, String duration, String screenState, String sourceLang, String targetLang) {
        Map<String, String> data;
        if ("menuTranslateOcr".equals(translationType)) {
            data = new HashMap<>();
            data.put("translation_type", "4");
            data.put("sourcelang", sourceLang);
            data.put("targetlang", targetLang);
            data.put("is_succ", isSuccess);
            data.put("errcode", errCode);
            data.put("is_online", "1");
            data.put("source_pkg", AppUtils2.getPackageName());
            data.put("screen_status", screenState);
            data.put("duration_input", durationInput);
            data.put("duration_lan", durationLan);
            data.put("duration_res", durationServer);
            data.put("duration", duration);
            DataAnalytics.getInstance().trackTraceEvent("086|10008", data);
            LogUtils2.info("MainTraceUtils", "reportDataForTranslate() source = " + source + ", translation_type = " + data.get("translation_type"));
            return;
        }
        data = new HashMap<>();
        // isAR is checked before source, so an AR report with source 0 still gets 13.
        if (isAR) {
            data.put("translation_type", "13");
        } else if (source != 0) {
            data.put("translation_type", "2");
        } else {
            data.put("translation_type", "3");
        }
        data.put("sourcelang", sourceLang);
        data.put("targetlang", targetLang);
        data.put("is_succ", isSuccess);
        data.put("errcode", errCode);
        data.put("is_online", "1");
        data.put("source_pkg", AppUtils2.getPackageName());
        data.put("screen_status", screenState);
        data.put("duration_input", durationInput);
        data.put("duration_lan", durationLan);
        data.put("duration_res", durationServer);
        data.put("duration", duration);
        DataAnalytics.getInstance().trackTraceEvent("086|10008", data);
        LogUtils2.info("MainTraceUtils", "reportDataForTranslate() source = " + source + ", translation_type = " + data.get("translation_type"));
    }

    /**
     * Order matters. resetTimestamps sets all four timestamps to now, and then inputStartTime is
     * replaced by startTime, leaving requestBaseTime at the moment of this call.
     */
    public static void setInputStartTime(long startTime) {
        resetTimestamps();
        inputStartTime = startTime;
        LogUtils2.info("MainTraceUtils", "setInputStartTime:" + inputStartTime);
    }

    public static void reportTraceToast(String source, String isSuccess) {
        Map<String, String> data = new HashMap<>();
        data.put("source", source);
        data.put("type", "");
        data.put("is_success", isSuccess);
        DataAnalytics.getInstance().trackTraceEvent("004|003|01|086", data);
    }

    /**
     * Example: with requestBaseTime set at 1000 ms and this call at 1350 ms, duration_lan is 350.
     * is_auto_tran is 1 when VolumeDrawableUtil.isAuto accepts sourceLang.
     */
    public static void traceTransRequest(String source, String sourceLang, String targetLang, int errorCode) {
        lastRequestTime = System.currentTimeMillis();
        Map<String, String> data = new HashMap<>();
        data.put("request_id", requestId);
        data.put("is_auto_tran", VolumeDrawableUtil.isAuto(sourceLang) ? "1" : "0");
        data.put("source", source);
        data.put("sourcelang", sourceLang);
        data.put("targetlang", targetLang);
        data.put("errcode", String.valueOf(errorCode));
        data.put("duration_lan", String.valueOf(lastRequestTime - requestBaseTime));
        data.put("is_online", "1");
        data.put("device_type", getDeviceType());
        data.put("source_pkg", AppUtils2.getPackageName());
        LogUtils2.info("MainTraceUtils", "traceTransRequestLan:" + data.toString());
        DataAnalytics.getInstance().trackSingleEvent("00003|086", data);
    }

    /**
     * Here is_online comes from traceOnlineState, whereas reportDataForTranslate and
     * reportDataForOther always send 1.
     */
    public static void reportTransInput(String source, String inputText, String sourceLang, String targetLang, int traceOnlineState) {
        Map<String, String> data = new HashMap<>();
        data.put("source", source);
        data.put("is_auto_tran", VolumeDrawableUtil.isAuto(sourceLang) ? "1" : "0");
        data.put("sourcelang", sourceLang);
        data.put("targetlang", targetLang);
        // words counts UTF-16 chars of inputText, and null or empty gives 0.
        data.put("words", !TextUtils.isEmpty(inputText) ? String.valueOf(inputText.length()) : "0");
        data.put("is_online", String.valueOf(traceOnlineState));
        data.put("device_type", getDeviceType());
        data.put("source_pkg", AppUtils2.getPackageName());
        DataAnalytics.getInstance().trackTraceEvent("002|001|11|086", data);
    }

    public static void reportTransResult(String source, String inputText, String sourceLang, String targetLange, int errorCode, int traceOnlineState) {
        Map<String, String> data = new HashMap<>();
        data.put("source", source);
        data.put("is_auto_tran", VolumeDrawableUtil.isAuto(sourceLang) ? "1" : "0");
        data.put("sourcelang", sourceLang);
        data.put("targetlang", targetLange);
        // Only 200 counts as success. 200 gives is_success 1 and errcode 0, and any other code
        // gives 0 and the code itself; for example, 500 gives errcode 500.
        data.put("is_success", errorCode != 200 ? "0" : "1");
        data.put("errcode", errorCode == 200 ? "0" : String.valueOf(errorCode));
        data.put("words", !TextUtils.isEmpty(inputText) ? String.valueOf(inputText.length()) : "0");
        data.put("is_online", String.valueOf(traceOnlineState));
        data.put("device_type", getDeviceType());
        data.put("source_pkg", AppUtils2.getPackageName());
        DataAnalytics.getInstance().trackTraceEvent("002|002|11|086", data);
    }

    /**
     * Success uses the same 200 rule as reportTransResult. The duration key carries videoTime,
     * while broadcast_duration carries the duration argument.
     */
    public static void reportBroadcast(String type, String broadcastType, String language, String duration, int errorCode, int traceOnlineState, String length, String videoTime, String screenState) {
        LogUtils2.debug("MainTraceUtils", "traceTransBroadcast() called  = [" +
         type + "], broadcastType = [" + broadcastType + "], lang = [" + language + "], broadcastDuration = [" + duration + "], errorCode = [" + errorCode + "], isOnline = [" + traceOnlineState + "], length = [" + length + "], duration = [" + videoTime +  "], packageName = [" + AppUtils2.getPackageName() + "]");
        Map<String, String> data = new HashMap<>();
        data.put("translation_type", type);
        data.put("broadcast_type", broadcastType);
        data.put("is_online", String.valueOf(traceOnlineState));
        data.put("source_pkg", AppUtils2.getPackageName());
        data.put("is_succ", errorCode == 200 ? "1" : "0");
        data.put("errcode", errorCode != 200 ? String.valueOf(errorCode) : "0");
        data.put("lang", language);
        data.put("duration", videoTime);
        data.put("broadcast_duration", duration);
        data.put("broadcast_lenth", length);
        data.put("screen_status", screenState);
        DataAnalytics.getInstance().trackTraceEvent("086|10009", data);
    }

    /**
     * Unlike reportDataForTranslate, this takes translation_type from the caller unchanged.
     */
    public static void reportDataForOther(String translationType, String isSuccess, String errCode, String sourceLang, String targetLang, String durationInput, String durationLan, String durationServer, String duration, String screenState) {
        LogUtils2.info("MainTraceUtils", "reportDataForOther() translation_type = " + translationType);
        Map<String, String> data = new HashMap<>();
        data.put("translation_type", translationType);
        data.put("sourcelang", sourceLang);
        data.put("targetlang", targetLang);
        data.put("is_succ", isSuccess);
        data.put("errcode", errCode);
        data.put("is_online", "1");
        data.put("source_pkg", AppUtils2.getPackageName());
        data.put("screen_status", screenState);
        data.put("duration_input", durationInput);
        data.put("duration_lan", durationLan);
        data.put("duration_res", durationServer);
        data.put("duration", duration);
        DataAnalytics.getInstance().trackTraceEvent("086|10008", data);
    }

    /**
     * Always reports source 17 and the switch state as 1 or 0.
     */
    public static void reportArSwitch(boolean isOpen) {
        Map<String, String> data = new HashMap<>();
        data.put("source", "17");
        data.put("ar_switch", isOpen ? "1" : "0");
        DataAnalytics.getInstance().trackSingleEvent("086|24|1|10", data);
    }

    /**
     * One clock reading is used so that all four timestamps match exactly.
     */
    private static void resetTimestamps() {
        long now = System.currentTimeMillis();
        inputStartTime = now;
        requestBaseTime = now;
        lastRequestTime = now;
        lastEventTime = now;
    }

    /**
     * Call this before reportTranslateDuration; a later call replaces the pending start.
     */
    public static void markTranslateStart(String source, String lang) {
        pendingSource = source;
        pendingStartTime = System.currentTimeMillis();
        pendingLang = lang;
    }

    public static void reportTranslateDuration() {
        // Sends nothing if no mark was made or if source or lang is empty. Example: marked at 2000
        // ms and called at 2750 ms, the duration is 750.
        if (TextUtils.isEmpty(pendingSource) || TextUtils.isEmpty(pendingLang) || pendingStartTime <= 0) {
            return;
        }
        long duration = System.currentTimeMillis() - pendingStartTime;
        Map<String, String> map = new HashMap<>();
        map.put("source", pendingSource);
        map.put("lang", pendingLang);
        map.put("duration", String.valueOf(duration));
        DataAnalytics.getInstance().trackTraceEvent("086|10001", map);
    }
}
