/*
 * Rebuilds a response into a new JSON object holding logId (when non-empty), message, totalStat
 * and data, and, when scaling is requested, maps each area's positions from the compressed image
 * size back to the original size. Scaling edits the objects inside the parsed data in place before
 * data is attached, so the returned string carries the converted values. Widths scale x values and
 * heights scale y values, using the CompressPicInfo given at construction.
 */
package com.vivo.aisdk.cv.parser;

import android.text.TextUtils;

import com.vivo.aisdk.model.CompressPicInfo;
import com.vivo.aisdk.support.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpAreaConverter extends BaseConverter {

    private final static String LOG_ID_KEY = "logId";
    private final static String DATA_KEY = "data";
    private final static String EXP_AREAS_KEY = "expAreas";
    private final static String COORDINATE_KEY = "coordinate";
    private final static String LOCATION_KEY = "location";
    private final static String DOWN_LEFT_KEY = "downLeft";
    private final static String DOWN_RIGHT_KEY = "downRight";
    private final static String TOP_LEFT_KEY = "topLeft";
    private final static String TOP_RIGHT_KEY = "topRight";
    private final static String X_KEY = "x";
    private final static String Y_KEY = "y";

    /**
     * When false, data passes through untouched and picInfo is never read.
     */
    private boolean needScale = false;
    /**
     * Read only when needScale is true; its oriW/compressW and oriH/compressH ratios convert
     * compressed-image positions back to original-image positions.
     */
    private CompressPicInfo picInfo;

    public ExpAreaConverter(boolean needScale, CompressPicInfo picInfo) {
        this.needScale = needScale;
        this.picInfo = picInfo;
    }

    @Override
    protected Object parseJson(JSONObject object) throws JSONException {
        return parseExpAreas(object);
    }

    /**
     * 解析ExpAreas,data.expAreas
     */
    protected String parseExpAreas(JSONObject object) throws JSONException {
        JSONObject newJsonObject = new JSONObject();

        final String logId = object.optString(LOG_ID_KEY);
        if (!TextUtils.isEmpty(logId)) {
            newJsonObject.put(LOG_ID_KEY, logId);
        }

        final String msg = object.optString("message");
        final JSONObject totalStat = object.optJSONObject("totalStat");
        newJsonObject.put("message", msg);
        // totalStat is null when missing, and putting null leaves that key out of the new object.
        newJsonObject.put("totalStat", totalStat);

        JSONObject dataObj = object.optJSONObject(DATA_KEY);
        // A missing or non-object data still yields a data key, set to an empty object.
        if (null == dataObj) {
            LogUtils.i("server return null");
            newJsonObject.put(DATA_KEY, new JSONObject());
        } else if (!needScale) {
            newJsonObject.put(DATA_KEY, dataObj);
        } else {
            JSONArray expAreasArray = dataObj.optJSONArray(EXP_AREAS_KEY);

            // Without an expAreas array the data object is attached with no scaling applied.
            if (expAreasArray != null) {
                for (int i = 0; i < expAreasArray.length(); i++) {
                    // getJSONObject throws JSONException for a non-object entry, which
                    // BaseConverter turns into a parse-error ServerErrorException.
                    JSONObject tmpObjs = expAreasArray.getJSONObject(i);

                    JSONArray coordinateJson = tmpObjs.optJSONArray(COORDINATE_KEY);
                    // coordinate is scaled only when it holds exactly four entries, and getInt
                    // throws JSONException for a non-numeric one. Indexes 0 and 2 are scaled as x
                    // and 1 and 3 as y, e.g. with oriW 4000 and compressW 1000 an x of 100 becomes
                    // 100 * 4000 / 1000 = 400.
                    if (coordinateJson != null && coordinateJson.length() == 4) {
                        int srcValue = coordinateJson.getInt(0);
                        coordinateJson.put(0, (srcValue * picInfo.oriW) / picInfo.compressW);
                        srcValue = coordinateJson.getInt(1);
                        coordinateJson.put(1, (srcValue * picInfo.oriH) / picInfo.compressH);
                        srcValue = coordinateJson.getInt(2);
                        coordinateJson.put(2, (srcValue * picInfo.oriW) / picInfo.compressW);
                        srcValue = coordinateJson.getInt(3);
                        coordinateJson.put(3, (srcValue * picInfo.oriH) / picInfo.compressH);
                    }
                    tmpObjs.put(COORDINATE_KEY, coordinateJson);

                    // Each of the four corners, downLeft, downRight, topLeft and topRight, is
                    // scaled only if present; optInt reads a missing x or y as 0, which stays 0
                    // after scaling.
                    JSONObject locationJson = tmpObjs.optJSONObject(LOCATION_KEY);
                    if (locationJson != null) {
                        JSONObject tmpJson = locationJson.optJSONObject(DOWN_LEFT_KEY);
                        if (tmpJson != null) {
                            int srcValue = tmpJson.optInt(X_KEY);
                            tmpJson.put(X_KEY, (srcValue * picInfo.oriW) / picInfo.compressW);
                            srcValue = tmpJson.optInt(Y_KEY);
                            tmpJson.put(Y_KEY, (srcValue * picInfo.oriH) / picInfo.compressH);
                            locationJson.put(DOWN_LEFT_KEY, tmpJson);
                        }

                        tmpJson = locationJson.optJSONObject(DOWN_RIGHT_KEY);
                        if (tmpJson != null) {
                            int srcValue = tmpJson.optInt(X_KEY);
                            tmpJson.put(X_KEY, (srcValue * picInfo.oriW) / picInfo.compressW);
                            srcValue = tmpJson.optInt(Y_KEY);
                            tmpJson.put(Y_KEY, (srcValue * picInfo.oriH) / picInfo.compressH);
                            locationJson.put(DOWN_RIGHT_KEY, tmpJson);
                        }

                        tmpJson = locationJson.optJSONObject(TOP_LEFT_KEY);
                        if (tmpJson != null) {
                            int srcValue = tmpJson.optInt(X_KEY);
                            tmpJson.put(X_KEY, (srcValue * picInfo.oriW) / picInfo.compressW);
                            srcValue = tmpJson.optInt(Y_KEY);
                            tmpJson.put(Y_KEY, (srcValue * picInfo.oriH) / picInfo.compressH);
                            locationJson.put(TOP_LEFT_KEY, tmpJson);
                        }

                        tmpJson = locationJson.optJSONObject(TOP_RIGHT_KEY);
                        if (tmpJson != null) {
                            int srcValue = tmpJson.optInt(X_KEY);
                            tmpJson.put(X_KEY, (srcValue * picInfo.oriW) / picInfo.compressW);
                            srcValue = tmpJson.optInt(Y_KEY);
                            tmpJson.put(Y_KEY, (srcValue * picInfo.oriH) / picInfo.compressH);
                            locationJson.put(TOP_RIGHT_KEY, tmpJson);
                        }

                        tmpObjs.put(LOCATION_KEY, locationJson);
                    }

                    // The puts back into locationJson, tmpObjs and expAreasArray store the same
                    // instances that were edited in place, so dataObj already holds the scaled
                    // values.
                    expAreasArray.put(i, tmpObjs);
                }
            }

            newJsonObject.put(DATA_KEY, dataObj);
        }

        return newJsonObject.toString();
    }
}
