/*
 * Replaces the response's ocr member with a data member of the same value and returns the full
 * response JSON; when ocr is missing or not an object, any data key is removed.
 */
package com.vivo.aisdk.cv.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class OcrDataConverter extends BaseConverter {

    @Override
    protected Object parseJson(JSONObject object) throws JSONException {
        return parseOcrData(object);
    }

    /**
     * 解析ocr，ocr覆盖data
     */
    protected String parseOcrData(JSONObject object) throws JSONException {
        JSONObject ocrContent = object.optJSONObject("ocr");

        // 覆盖data
        object.remove("ocr");
        object.put("data", ocrContent);

        return object.toString();
    }
}
