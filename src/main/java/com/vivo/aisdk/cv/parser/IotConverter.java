/*
 * Rebuilds a response into a new object with logId, message, totalStat, a requestId and, when
 * present, data parsed from the JSON text held in data.result.
 */
package com.vivo.aisdk.cv.parser;

import android.text.TextUtils;

import com.vivo.aisdk.support.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class IotConverter extends BaseConverter {
    private static final String LOG_ID_KEY = "logId";
    private static final String REQUEST_ID_KEY = "requestId";

    /**
     * Fallback requestId, used when the response carries no non-empty requestId of its own.
     */
    private String requestId;

    public IotConverter(String requestId) {
        this.requestId = requestId;
    }

    @Override
    protected Object parseJson(JSONObject object) throws JSONException {
        return parseIot(object);
    }

    /**
     * 解析Iot,data
     */
    protected String parseIot(JSONObject object) throws JSONException {
        JSONObject newJsonObject = new JSONObject();
        final String logId = object.optString(LOG_ID_KEY);
        LogUtils.i("iot result logId = " + logId);
        if (!TextUtils.isEmpty(logId)) {
            newJsonObject.put(LOG_ID_KEY, logId);
        }

        final String msg = object.optString("message");
        final JSONObject totalStat = object.optJSONObject("totalStat");
        newJsonObject.put("message", msg);
        newJsonObject.put("totalStat", totalStat);

        final String respRequestId = object.optString(REQUEST_ID_KEY);
        if (!TextUtils.isEmpty(respRequestId)) {
            newJsonObject.put(REQUEST_ID_KEY, respRequestId);
        } else {
            newJsonObject.put(REQUEST_ID_KEY, requestId);
        }

        // Without a data object, or with an empty data.result, the output has no data key at all.
        JSONObject dataObject = object.optJSONObject("data");
        if (dataObject == null) {
            LogUtils.i("server return null");
            return newJsonObject.toString();
        }

        final String result = dataObject.optString("result");
        if (TextUtils.isEmpty(result)) {
            return newJsonObject.toString();
        } else {
            // result is itself JSON text; new JSONObject throws JSONException if it is not an
            // object, e.g. "[1]", and BaseConverter reports that as a parse error.
            JSONObject resultObj = new JSONObject(result);
            newJsonObject.put("data", resultObj);
            return newJsonObject.toString();
        }
    }
}
