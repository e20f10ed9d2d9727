/*
 * Pulls the ocrContent object from a response, returned alone ("{}" if absent) in the old format,
 * or moved under data in the full response when Utils.isNewDataParseVersion accepts
 * dataParseVersion.
 */
package com.vivo.aisdk.cv.parser;

import com.vivo.aisdk.support.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class OcrConverter extends BaseConverter {
    private int dataParseVersion;

    public OcrConverter(int dataParseVersion) {
        this.dataParseVersion = dataParseVersion;
    }

    @Override
    protected Object parseJson(JSONObject object) throws JSONException {
        return parseOcr(object);
    }

    /**
     * 解析ocr，ocrContent
     */
    protected String parseOcr(JSONObject object) throws JSONException {
        JSONObject ocrContentArray = object.optJSONObject("ocrContent");

        if (Utils.isNewDataParseVersion(dataParseVersion)) {
            // In the new format an absent ocrContent puts null, which leaves no data key.
            object.remove("ocrContent");
            object.put("data", ocrContentArray);
            return object.toString();
        } else {
            return null == ocrContentArray ? "{}" : ocrContentArray.toString();
        }
    }
}
