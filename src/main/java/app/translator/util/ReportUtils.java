package app.translator.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据统计工具类
 * 
 * 事件ID：
 * - 086|27|1|7：参数page、source
 * - 086|27|2|10：参数page、type、source
 */
public abstract class ReportUtils {

    /**
     * 上报事件086|27|1|7
     * 
     * @param page 页面
     * @param source 来源
     */
    public static void reportPage(String page, String source){
        // A fresh map is built for each call, so nothing is shared between events. Null values are
        // stored as given.
        Map<String, String> map = new HashMap<>();
        map.put("page", page);
        map.put("source", source);
        DataAnalytics.getInstance().trackTraceEvent("086|27|1|7", map);
    }

    /**
     * 上报事件086|27|2|10
     * 
     * @param page 页面
     * @param type 功能
     * @param source 来源
     */
    public static void reportClick(String page,String type, String source){
        // Same as reportPage plus the type key, sent under the second event ID.
        Map<String, String> map = new HashMap<>();
        map.put("page", page);
        map.put("type",type);
        map.put("source", source);
        DataAnalytics.getInstance().trackTraceEvent("086|27|2|10", map);
    }

}
