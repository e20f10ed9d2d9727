/*
 * Finds the configuration entry with version 2 in data.versionConfigs and wraps it in an
 * ImageRecognitionConfig, or returns null when data, the list or a matching entry is absent.
 */
package com.vivo.aisdk.cv.parser;

import com.vivo.aisdk.cv.bean.ImageRecognitionConfig;
import com.vivo.aisdk.support.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionConfigConverter extends BaseConverter {

    @Override
    protected Object parseJson(JSONObject object) throws JSONException {
        return parseVersionConfig(object);
    }

    /**
     * Picks the config entry whose version is 2
     */
    protected ImageRecognitionConfig parseVersionConfig(JSONObject object) throws JSONException {
        JSONObject dataObject = object.optJSONObject("data");
        if (dataObject == null) {
            LogUtils.i("config server return null");
            return null;
        }

        JSONArray versionList = dataObject.optJSONArray("versionConfigs");
        JSONObject recognitionConfig = null;
        if (versionList != null) {
            for (int i = 0; i < versionList.length(); i++) {
                // getJSONObject throws JSONException for a non-object entry, which BaseConverter
                // reports as a parse error.
                JSONObject obj = versionList.getJSONObject(i);
                // A missing version reads as -1, so such entries are skipped; the first entry with
                // version 2 wins and the loop stops.
                final int version = obj.optInt("version", -1);
                LogUtils.d("configs version = " + version
                        + ", cm version = 2");
                if (2 == version) {
                    recognitionConfig = obj;
                    break;
                }
            }
        }

        return recognitionConfig == null ? null : new ImageRecognitionConfig(recognitionConfig);
    }
}
