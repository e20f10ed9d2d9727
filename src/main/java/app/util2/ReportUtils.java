/*
 * Builds analytics trace events. Each method fills a fresh string map with fixed codes and current
 * settings, such as the left and right language preferences, and hands it to DataAnalytics.onTrace
 * under a fixed event id. The methods hold no state and do not depend on one another, and values
 * passed in are stored as given, null included.
 */
package app.util2;

import java.util.HashMap;
import java.util.Map;

import app.AppTranslator;
import app.util.DataAnalytics;
import app.util.LogUtil2;
import app.util.PrefsUtil;
import app.util.SpUtils;

public class ReportUtils {
    public static void reportPageEvent(int screenOrientation, String page, String type) {
        String source = "2";
        // Source is "2" only when the orientation argument is exactly 2; any other value, such as
        // 1 or 0, reports "3".
        if (screenOrientation != 2) {
            source = "3";
        }
        // Missing language preferences are sent as empty strings.
        String leftLanguage = SpUtils.getTranslatedString(AppTranslator.application, "left_language", "");
        String rightLanguage = SpUtils.getTranslatedString(AppTranslator.application, "right_language", "");
        Map<String, String> traceMap = new HashMap();
        traceMap.put("page", page);
        traceMap.put("type", type);
        traceMap.put("source", source);
        traceMap.put("sourcelang", leftLanguage);
        traceMap.put("targetlang", rightLanguage);
        DataAnalytics.getInstance().onTrace("086|22|2|10", traceMap);
    }

    public static void reportStatus(String source) {
        Map<String, String> traceMap = new HashMap();
        traceMap.put("status", source);
        // The caller's argument goes into status, while source is always "3".
        traceMap.put("source", "3");
        DataAnalytics.getInstance().onTrace("014|001|01|086", traceMap);
    }

    public static void reportSwitch(boolean isOpen) {
        Map<String, String> traceMap = new HashMap();
        traceMap.put("status", isOpen ? "1" : "0");
        DataAnalytics.getInstance().onTrace("009|001|01|086", traceMap);
    }

    public static void reportSource() {
        Map<String, String> traceMap = new HashMap();
        traceMap.put("source", "2");
        DataAnalytics.getInstance().onTrace("003|001|02|086", traceMap);
    }

    public static void reportAutoTrans() {
        Map<String, String> traceMap = new HashMap();
        traceMap.put("source", "2");
        // is_auto_tran is "1" only when the auto_trans preference equals "auto"; a missing
        // preference reads as "" and gives "0".
        boolean isAutoTrans = "auto".equals(PrefsUtil.getString2("auto_trans", ""));
        String left = SpUtils.getLeftLanguage(AppTranslator.application);
        String right = SpUtils.getRightLanguage(AppTranslator.application);
        traceMap.put("is_auto_tran", isAutoTrans ? "1" : "0");
        traceMap.put("sourcelang", left);
        traceMap.put("targetlang", right);
        traceMap.put("is_online", "1");
        traceMap.put("device_type", TraceReporter.getDeviceType());
        DataAnalytics.getInstance().onTrace("002|001|11|086", traceMap);
    }

    public static void reportSourceType(int windowMode, int isFullScreen) {
        Map<String, String> traceMap = new HashMap();
        // Window mode 1 wins over the full-screen flag: source "6" is sent on its own map and the
        // method returns. Otherwise a nonzero flag gives "5" and zero gives "3", all under the
        // same event id.
        if (windowMode == 1) {
            Map<String, String> traceMap2 = new HashMap();
            traceMap2.put("source", "6");
            DataAnalytics.getInstance().onTrace("002|001|202|086", traceMap2);
            return;
        }
        if (isFullScreen != 0) {
            traceMap.put("source", "5");
        } else {
            traceMap.put("source", "3");
        }
        DataAnalytics.getInstance().onTrace("002|001|202|086", traceMap);
    }

    public static void reportTranslateResult(String isSuccess, String errCode, String duration_input, String duration_lan, String duration_res, String duration, String screenStatus) {
        // The log line reports translationType 5, matching the fixed translation_type value put
        // below.
        LogUtil2.logInfo("CameraTraceUtils", "reportDataForTranslate:translationType = 5,success = " + isSuccess + ",errorCode = " + errCode + ",duration = " + duration + ",screenStatus = " + screenStatus);
        Map<String, String> traceMap = new HashMap();
        traceMap.put("translation_type", "5");
        String left = SpUtils.getLeftLanguage(AppTranslator.application);
        String right = SpUtils.getRightLanguage(AppTranslator.application);
        traceMap.put("sourcelang", left);
        traceMap.put("targetlang", right);
        traceMap.put("is_succ", isSuccess);
        traceMap.put("errcode", errCode);
        traceMap.put("is_online", "1");
        traceMap.put("source_pkg", "com.vivo.translator");
        traceMap.put("screen_status", screenStatus);
        traceMap.put("duration_input", duration_input);
        traceMap.put("duration_lan", duration_lan);
        traceMap.put("duration_res", duration_res);
        traceMap.put("duration", duration);
        DataAnalytics.getInstance().onTrace("086|10008", traceMap);
    }

    /**
     * Sends the same fields as reportAutoTrans plus is_success and errcode, under a different
     * event id.
     */
    public static void reportAutoTransResult(String isSuccess, String errCode) {
        Map<String, String> traceMap = new HashMap();
        traceMap.put("source", "2");
        boolean isAutoTrans = "auto".equals(PrefsUtil.getString2("auto_trans", ""));
        String left = SpUtils.getLeftLanguage(AppTranslator.application);
        String right = SpUtils.getRightLanguage(AppTranslator.application);
        traceMap.put("is_auto_tran", isAutoTrans ? "1" : "0");
        traceMap.put("sourcelang", left);
        traceMap.put("targetlang", right);
        traceMap.put("is_success", isSuccess);
        traceMap.put("errcode", errCode);
        traceMap.put("is_online", "1");
        traceMap.put("device_type", TraceReporter.getDeviceType());
        DataAnalytics.getInstance().onTrace("002|002|11|086", traceMap);
    }

    public static void reportOnlineSource() {
        Map<String, String> traceMap = new HashMap();
        traceMap.put("source", "2");
        DataAnalytics.getInstance().onTrace("002|001|202|086", traceMap);
    }

    /**
     * Sends the same event id and source value as reportOnlineSource.
     */
    public static void reportOfflineSource() {
        Map<String, String> traceMap = new HashMap();
        traceMap.put("source", "2");
        DataAnalytics.getInstance().onTrace("002|001|202|086", traceMap);
    }
}
