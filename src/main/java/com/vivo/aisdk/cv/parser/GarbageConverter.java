/*
 * Adds the current city from LocationHolder to the response's data object and returns the whole
 * response JSON as a string.
 */
package com.vivo.aisdk.cv.parser;

import com.vivo.aisdk.locate.LocationHolder;
import com.vivo.aisdk.support.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GarbageConverter extends BaseConverter {

    @Override
    protected Object parseJson(JSONObject object) throws JSONException {
        return parseGarbage(object);
    }

    protected String parseGarbage(JSONObject rootObj) throws JSONException {
        JSONObject garbageObj = rootObj.optJSONObject("data");
        // When data is missing or not an object, no city is added and the put of null below
        // removes any data key.
        if (garbageObj == null) {
            LogUtils.i("garbageRecognition server return null");
        } else {
            String cityName = LocationHolder.getInstance().getCity();
            garbageObj.put("city", cityName);
        }

        // 覆盖data
        rootObj.put("data", garbageObj);

        return rootObj.toString();
    }
}
