/*
 * Moves logId, productFlag and verticals from the top level of the response into a new data object
 * and returns the whole response with the remaining fields left in place.
 */
package com.vivo.aisdk.cv.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意图垂直类目分析service响应数据解析器
 */
public class VerticalsConverter extends BaseConverter {

    @Override
    protected Object parseJson(JSONObject object) throws JSONException {
        return parseVerticals(object);
    }

    protected String parseVerticals(JSONObject object) throws JSONException {
        if (object == null) {
            return "{}";
        }

        final String logId = object.optString("logId");
        final boolean productFlag = object.optBoolean("productFlag");
        final JSONArray verticalsArray = object.optJSONArray("verticals");

        JSONObject dataJsonObject = new JSONObject();
        // A missing logId is stored as "" and a missing productFlag as false; a missing verticals
        // array is null and is left out.
        dataJsonObject.put("logId", logId);
        dataJsonObject.put("productFlag", productFlag);
        dataJsonObject.put("verticals", verticalsArray);

        object.remove("logId");
        object.remove("productFlag");
        object.remove("verticals");

        object.put("data", dataJsonObject);
        return object.toString();
    }
}
