/*
 * Maps a response's top-level fields into a PicRecommendResult object rather than a string:
 * verticals feed the constructor, and message, totalStat, productFlag, logId and requestId are set
 * afterwards.
 */
package com.vivo.aisdk.cv.parser;

import com.vivo.aisdk.cv.model.PicRecommendResult;
import com.vivo.aisdk.support.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * PicAnalysis service response data parse
 */
public class PicAnalysisConverter extends BaseConverter {

    @Override
    protected Object parseJson(JSONObject object) {
        return parsePicAnalysis(object);
    }

    /**
     * Parse PicAnalysis data
     */
    protected PicRecommendResult parsePicAnalysis(JSONObject object) {
        // productFlag defaults to false when missing and is stored as the result's available flag.
        final boolean hasProduct = object.optBoolean("productFlag", false);
        LogUtils.d("hasProduct = " + hasProduct);

        final String logId = object.optString("logId");
        final String requestId = object.optString("requestId");
        final JSONArray verticalsArray = object.optJSONArray("verticals");

        PicRecommendResult result;
        if (verticalsArray == null) {
            LogUtils.i("picAnalysis server return null");
            result = new PicRecommendResult();
        } else {
            // If building from the verticals array throws any exception, an empty
            // PicRecommendResult is used instead, so the other fields are still filled in.
            try {
                result = new PicRecommendResult(verticalsArray);
            } catch (Exception e) {
                LogUtils.i("picAnalysis parse error, return null");
                result = new PicRecommendResult();
            }
        }

        final String msg = object.optString("message");
        final JSONObject totalStat =
                object.optJSONObject("totalStat");

        result.setMessage(msg);
        // totalStat is stored as JSON text and only when present.
        if (totalStat != null) {
            result.setTotalStat(totalStat.toString());
        }
        result.setAvailable(hasProduct);
        result.setLogId(logId);
        result.setRequestId(requestId);
        return result;
    }
}
