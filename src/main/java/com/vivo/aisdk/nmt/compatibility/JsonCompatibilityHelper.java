package com.vivo.aisdk.nmt.compatibility;

import com.vivo.aisdk.compatibility.IPCJsonConstants;
import com.vivo.aisdk.support.LogUtils;

import org.json.JSONObject;

/**
 * Reads the offline translation answer of the system service whatever its layout version: a
 * versioned answer {"ver":..,"type":..,"data":{..}} gives its data (with the errorCode of the
 * envelope when the data has none); an unversioned answer is passed on as it is.
 */
public class JsonCompatibilityHelper {

    public Object doDecode(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            if (!object.has(IPCJsonConstants.KEY_VERSION)) {
                return json;
            }
            JSONObject data = object.optJSONObject(IPCJsonConstants.KEY_DATA);
            if (data == null) {
                data = new JSONObject();
            }
            if (!data.has(IPCJsonConstants.KEY_ERROR_CODE)) {
                data.put(IPCJsonConstants.KEY_ERROR_CODE, object.optInt(IPCJsonConstants.KEY_ERROR_CODE));
            }
            return data.toString();
        } catch (Exception e) {
            LogUtils.e("JsonCompatibilityHelper", "decode error " + e);
            return null;
        }
    }
}
