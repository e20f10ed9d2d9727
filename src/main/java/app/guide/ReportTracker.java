/*
 * Sends analytics events: each static method fills a string map and passes it, with a fixed event
 * id, to DataAnalytics. reportProId and reportError use onEvent; every other method uses onTrace.
 * No method keeps state, so the methods can be called in any order.
 */
package app.guide;

import android.content.ComponentName;
import android.text.TextUtils;

import app.AppTranslator;

import app.util.DataAnalytics;
import app.util.LanguageUtils2;
import app.util.VivoIdentifierUtils;

import app.util2.CaptureUtils;
import app.util2.MainUtils;
import app.util2.TraceReporter;

import java.util.HashMap;
import java.util.Map;

public class ReportTracker {

    public static void reportClickEvent(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("clickid", id);
        DataAnalytics.getInstance().onTrace("013|002|01|086", map);
    }

    public static void reportPageView(String appId) {
        Map<String, String> map = new HashMap<>();
        // Unlike in reportAppLaunch, reportPage and reportPageApp, the tag is stored here without
        // an emptiness check, so a null or empty tag goes in as is.
        map.put("source", AppTranslator.tag);
        map.put("pageid", appId);
        DataAnalytics.getInstance().onTrace("086|26|1|7", map);
    }

    public static void reportTranslation(String position, String fromId, String toId) {
        Map<String, String> map = new HashMap<>();
        map.put("source", position);
        // Stores 1 when MainUtils.isAutoLanguage accepts fromId and 0 otherwise.
        map.put("is_auto_tran", MainUtils.isAutoLanguage(fromId) ? "1" : "0");
        // Language ids are turned into full names through LanguageUtils2 before sending.
        map.put("sourcelang", LanguageUtils2.getFullLanguageName(AppTranslator.application, fromId));
        map.put("targetlang", LanguageUtils2.getFullLanguageName(AppTranslator.application, toId));
        // is_online is always 1 here.
        map.put("is_online", "1");
        map.put("device_type", TraceReporter.getDeviceType());
        DataAnalytics.getInstance().onTrace("002|001|11|086", map);

    }

    public static void reportAppLaunch(String page, String guideType, ComponentName componentName) {
        Map<String, String> map = new HashMap<>();
        // source is left out entirely when the tag is null or empty.
        if (!TextUtils.isEmpty(AppTranslator.tag)) {
            map.put("source", AppTranslator.tag);
        }
        // Without a component, the app and app_name keys are omitted; the class name is sent as
        // app_name.
        if (componentName != null) {
            map.put("app", componentName.getPackageName());
            map.put("app_name", componentName.getClassName());
        }
        map.put("page", page);
        map.put("type", guideType);
        DataAnalytics.getInstance().onTrace("086|25|2|10", map);
    }

    public static void reportDuration(String guideType, long duration) {
        Map<String, String> map = new HashMap<>();
        map.put("type", guideType);
        map.put("duration", String.valueOf(duration));
        map.put("source", AppTranslator.tag);
        map.put("device_type", TraceReporter.getDeviceType());
        // duration is sent as the decimal text of the long value.
        DataAnalytics.getInstance().onTrace("086|10003", map);
    }

    public static void reportPage(String page) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(AppTranslator.tag)) {
            map.put("source", AppTranslator.tag);
        }
        map.put("page", page);
        DataAnalytics.getInstance().onTrace("086|25|1|7", map);
    }

    /**
     * Uses the same event id as reportPage, with the component keys added when a component is
     * given.
     */
    public static void reportPageApp(String page, ComponentName componentName) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(AppTranslator.tag)) {
            map.put("source", AppTranslator.tag);
        }
        map.put("page", page);
        if (componentName != null) {
            map.put("app", componentName.getPackageName());
            map.put("app_name", componentName.getClassName());
        }
        DataAnalytics.getInstance().onTrace("086|25|1|7", map);
    }

    public static void reportProId() {
        Map map = new HashMap();
        String VAID = VivoIdentifierUtils.getVivoIdentifier("VAID");
        // The parts are joined with no separator: the VAID value, the current time in
        // milliseconds, then 10 random digits, so the id length grows with the VAID length.
        String proId = VAID + System.currentTimeMillis() + CaptureUtils.generateRandomDigits(10);
        map.put("pro_id", proId);
        DataAnalytics.getInstance().onEvent("086|10002", map);
    }

    public static void reportSuccess(String type, String is_success) {
        Map<String, String> map = new HashMap<>();
        map.put("source", type);
        // type is always an empty string; the caller's type goes under source.
        map.put("type", "");
        map.put("is_success", is_success);
        DataAnalytics.getInstance().onTrace("004|003|01|086", map);
    }

    public static void reportError(String type, String request_id, String fromLanguage, String toLanguage, int code, String duration) {
        Map<String, String> map = new HashMap<>();
        map.put("request_id", request_id);
        // 是否自动识别。 0，不是 ，1 是
        map.put("is_auto_tran", MainUtils.isAutoLanguage(fromLanguage) ? "1" : "0");
        map.put("source", type);
        map.put("sourcelang", LanguageUtils2.getFullLanguageName(AppTranslator.application, fromLanguage));
        map.put("targetlang", LanguageUtils2.getFullLanguageName(AppTranslator.application, toLanguage));
        // The int code is sent as text, while duration already arrives as a string.
        map.put("errcode", String.valueOf(code));
        map.put("duration", duration);
        map.put("device_type", TraceReporter.getDeviceType());
        DataAnalytics.getInstance().onEvent("00003|086", map);
    }
}
