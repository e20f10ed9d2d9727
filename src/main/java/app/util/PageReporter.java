/*
 * Sends one analytics trace with a fixed event id, putting the page name under page and the
 * caller's source under source.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;

public class PageReporter {
    public static void reportPageEvent(String pageName, String from) {
        Map<String, String> params = new HashMap<>();
        params.put("page", pageName);
        params.put("source", from);
        DataAnalytics.getInstance().onTrace("086|27|1|7", params);
    }

}
