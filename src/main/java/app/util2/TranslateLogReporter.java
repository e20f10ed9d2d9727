package app.util2;

import java.util.HashMap;
import java.util.Map;

import app.util.DataAnalytics;

/**
 * Analytics of the real-time interpretation pages: the transition page (page 29 of the app's event
 * ids, as EventConstants numbers them) and the records page (page 30). Ids follow the app's form
 * "086|page|event|kind", kind 7 a page shown and 10 a click, as TraceReporter's ids do.
 */
public final class TranslateLogReporter {
    private static final String TRANSITION_SHOW = "086|29|1|7";
    private static final String TRANSITION_CLICK = "086|29|2|10";
    private static final String TRANSITION_DURATION = "086|29|3|10";
    private static final String RECORDS_SHOW = "086|30|1|7";
    private static final String RECORDS_CLICK = "086|30|2|10";
    private static final String RECORDS_SMART_NAME = "086|30|3|83";

    private TranslateLogReporter() {
    }

    /** Time from opening the transition page until translation starts. */
    public static void reportTranslateDuration(String source, String fromLan, String toLan, long duration, String page) {
        Map<String, String> map = new HashMap<>();
        map.put("source", source);
        map.put("from_lan", fromLan);
        map.put("to_lan", toLan);
        map.put("duration", String.valueOf(duration));
        map.put("page", page);
        DataAnalytics.getInstance().onTrace(TRANSITION_DURATION, map);
    }

    public static void reportPageShow(String source, boolean isRecord, int modelCode) {
        Map<String, String> map = new HashMap<>();
        map.put("source", source);
        map.put("is_record", isRecord ? "1" : "0");
        map.put("model", String.valueOf(modelCode));
        DataAnalytics.getInstance().onTrace(TRANSITION_SHOW, map);
    }

    public static void reportClick(String source, String button, int modelCode) {
        Map<String, String> map = new HashMap<>();
        map.put("source", source);
        map.put("button", button);
        map.put("model", String.valueOf(modelCode));
        DataAnalytics.getInstance().onTrace(TRANSITION_CLICK, map);
    }

    /** An action on a record of the transition page; model -1 when no record is chosen. */
    public static void reportEvent(String action, int modelCode) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("model", String.valueOf(modelCode));
        DataAnalytics.getInstance().onTrace(TRANSITION_CLICK, map);
    }

    /** An action on a record of the records page; model -1 when no record is chosen. */
    public static void reportLog(String action, int modelCode) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("model", String.valueOf(modelCode));
        DataAnalytics.getInstance().onTrace(RECORDS_CLICK, map);
    }

    /** The records page shown, with how many records there are of each kind. */
    public static void reportLogCount(int recordCount, int textCount) {
        Map<String, String> map = new HashMap<>();
        map.put("record_num", String.valueOf(recordCount));
        map.put("text_num", String.valueOf(textCount));
        DataAnalytics.getInstance().onTrace(RECORDS_SHOW, map);
    }

    public static void reportSmartName(String name) {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        DataAnalytics.getInstance().onTrace(RECORDS_SMART_NAME, map);
    }

    /** Interpretation opened in a small window, from the source page. */
    public static void reportInterpretation(String source, int from) {
        Map<String, String> map = new HashMap<>();
        map.put("source", source);
        map.put("from", String.valueOf(from));
        DataAnalytics.getInstance().onTrace(TRANSITION_SHOW, map);
    }
}
