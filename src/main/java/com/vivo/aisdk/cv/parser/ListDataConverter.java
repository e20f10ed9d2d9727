/*
 * Returns the response's data array wrapped in a new object together with logId, message and
 * totalStat.
 */
package com.vivo.aisdk.cv.parser;

import android.text.TextUtils;

import com.vivo.aisdk.support.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListDataConverter extends BaseConverter {

    private final static String LOG_ID_KEY = "logId";
    private final static String DATA_KEY = "data";

    @Override
    protected Object parseJson(JSONObject object) throws JSONException {
        return parseList(object);
    }

    /**
     * 解析List,data
     */
    protected String parseList(JSONObject object) throws JSONException {
        final String logId = object.optString(LOG_ID_KEY);
        JSONArray dataArray = object.optJSONArray(DATA_KEY);
        JSONObject dataObj = new JSONObject();
        // A missing or non-array data with no logId returns "{}" straight away, skipping message
        // and totalStat; with a logId the object carries logId, message and totalStat but no data.
        if (dataArray == null) {
            LogUtils.i("server return null");
            if (TextUtils.isEmpty(logId)) {
                return "{}";
            } else {
                dataObj.put(LOG_ID_KEY, logId);
            }
        } else {
            if (!TextUtils.isEmpty(logId)) {
                dataObj.put(LOG_ID_KEY, logId);
            }
            dataObj.put(DATA_KEY, dataArray);
        }
        final String msg = object.optString("message");
        // A missing totalStat is null and is left out of the output.
        final JSONObject totalStat = object.optJSONObject("totalStat");
        dataObj.put("message", msg);
        dataObj.put("totalStat", totalStat);
        return dataObj.toString();
    }
}
