/*
 * Sends analytics for speech settings, translations and page visits. Each method builds a new map
 * from its arguments and global app state and passes it to DataAnalytics. reportTtsSettings goes
 * through onEvent, and the others go through onTrace with fixed event ids.
 */
package app.util2;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.AppTranslator;
import app.common.AppGlobal;
import app.util.DataAnalytics;

public class TrackUtils {
    public static void reportTtsSettings(String mSource) {
        Map<String, String> map = new HashMap();
        map.put("source", mSource);
        map.put("role", AppGlobal.role);
        // speed is AppGlobal.radius turned into text, while ar_switch and automatic_reading report
        // AppTranslator.debug and AppTranslator.initialized as "1" or "0".
        map.put("speed", String.valueOf(AppGlobal.radius));
        map.put("ar_switch", AppTranslator.debug ? "1" : "0");
        map.put("automatic_reading", AppTranslator.initialized ? "1" : "0");
        map.put("device_type", TraceReporter.getDeviceType());
        DataAnalytics.getInstance().onEvent("00001|086", map);
    }

    public static void reportAutoTranslate(String sourceText, String fromLang, String toLang, String isOnline) {
        int num;
        String isAuto = MainUtils.isAutoLanguage(fromLang) ? "1" : "0";
        // words counts the UTF-16 chars of the source text, so "hello" gives 5 and null or empty
        // gives 0.
        if (!TextUtils.isEmpty(sourceText)) {
            num = sourceText.length();
        } else {
            num = 0;
        }
        Map<String, String> map = new HashMap();
        map.put("source", "21");
        map.put("is_auto_tran", isAuto);
        map.put("sourcelang", fromLang);
        map.put("targetlang", toLang);
        map.put("words", String.valueOf(num));
        map.put("is_online", isOnline);
        map.put("device_type", TraceReporter.getDeviceType());
        DataAnalytics.getInstance().onTrace("002|001|11|086", map);
    }

    public static void reportPageEnter(String pageId, String from, String appName, String traceId) {
        Map<String, String> map = new HashMap();
        map.put("pageid", pageId);
        // Null optional values are left out, so the key is absent from the event rather than
        // present with null.
        if (from != null) {
            map.put("from", from);
        }
        if (appName != null) {
            map.put("app_name", appName);
        }
        if (traceId != null) {
            map.put("trace_id", traceId);
        }
        DataAnalytics.getInstance().onTrace("086|28|1|7", map);
    }

    public static void reportPageExit(String pageId, String option, String appName, String traceId) {
        Map<String, String> map = new HashMap();
        map.put("pageid", pageId);
        // Unlike the optional fields, type is always put, even when option is null.
        map.put("type", option);
        if (appName != null) {
            map.put("app_name", appName);
        }
        if (traceId != null) {
            map.put("trace_id", traceId);
        }
        DataAnalytics.getInstance().onTrace("086|28|2|10", map);
    }
}
