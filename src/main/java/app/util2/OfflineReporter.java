package app.util2;

import java.util.HashMap;
import java.util.Map;

import app.util.DataAnalytics;

/**
 * Analytics of the offline language packages (settings page, package list, download from the
 * detail page). Ids in the app's form "086|page|event|kind", kind 7 shown and 10 a click.
 */
public final class OfflineReporter {
    private static final String PAGE_CLICK = "086|31|1|10";
    private static final String OPERATION = "086|31|2|10";
    private static final String STATUS = "086|31|3|7";
    private static final String DOWNLOAD = "086|31|4|10";

    private OfflineReporter() {
    }

    public static void reportPageClick(String page) {
        Map<String, String> map = new HashMap<>();
        map.put("page", page);
        DataAnalytics.getInstance().onTrace(PAGE_CLICK, map);
    }

    /** A tap on a package's button at its download step (-1 for a delete). */
    public static void reportOfflineOperation(int step, String packageName) {
        Map<String, String> map = new HashMap<>();
        map.put("step", String.valueOf(step));
        map.put("package", packageName);
        DataAnalytics.getInstance().onTrace(OPERATION, map);
    }

    /** A package's row reaching a step (downloading, installed, failed...). */
    public static void reportOfflineStatus(int step, String packageName) {
        Map<String, String> map = new HashMap<>();
        map.put("step", String.valueOf(step));
        map.put("package", packageName);
        DataAnalytics.getInstance().onTrace(STATUS, map);
    }

    /** The result of a download started from a translation page (0 success, else the error). */
    public static void reportOfflineDownload(int errorCode) {
        Map<String, String> map = new HashMap<>();
        map.put("errcode", String.valueOf(errorCode));
        DataAnalytics.getInstance().onTrace(DOWNLOAD, map);
    }
}
