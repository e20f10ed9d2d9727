/*
 * Converts a service reply, passed in through the BaseConverter parseJson hook, into a JSON string
 * that keeps "message" and "totalStat" and copies the "data" object.
 */
package com.vivo.aisdk.cv.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 只返回data字段的数据
 */
public class DataResultParser extends BaseConverter {

    @Override
    protected Object parseJson(JSONObject source) {
        return parseData(source);
    }

    /**
     * 解析只返回data字段的数据
     * @param data 需要解析的数据，包含data、message和totalStat字段
     * @return 包含message、totalStat和data字段的JSON字符串
     */
    protected String parseData(JSONObject data) {
        JSONObject result = new JSONObject();
        String message = data.optString("message");
        JSONObject totalStat = data.optJSONObject("totalStat");
        try {
            result.put("message", message);
            // A missing totalStat is null, and putting null removes the key, so the output then
            // has no "totalStat".
            result.put("totalStat", totalStat);
            JSONObject datastring = data.optJSONObject("data");
            // A missing "data" value, or one that is not an object, becomes an empty object, so
            // callers always find the key.
            if (datastring == null) {
                datastring = new JSONObject();
            }
            result.put("data", datastring);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
        return result.toString();
    }

    // 不声明异常地把受检异常抛给调用方
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // Generic erasure turns the cast into a no-op, so the checked JSONException propagates
        // unchanged from a method that declares none. The return type only lets callers write
        // "throw".
        throw (T) throwable;
    }
}
