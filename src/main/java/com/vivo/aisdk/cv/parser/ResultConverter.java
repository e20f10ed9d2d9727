/*
 * Narrows a response to data.result: the result object alone ("{}" when missing) in the old
 * format, or the full response with data replaced by that result when Utils.isNewDataParseVersion
 * accepts dataParseVersion.
 */
package com.vivo.aisdk.cv.parser;

import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultConverter extends BaseConverter {
    private int dataParseVersion;

    public ResultConverter(int dataParseVersion) {
        this.dataParseVersion = dataParseVersion;
    }

    @Override
    protected Object parseJson(JSONObject object) throws JSONException {
        return extractResult(object);
    }

    /**
     * 获取service返回数据中的data.result，如果是新的config协议，则返回完整数据(JSONObject)
     *
     * @return "{}" or data.result
     */
    protected String extractResult(JSONObject object) throws JSONException {
        JSONObject dataObject = object.optJSONObject("data");
        if (null == dataObject) {
            LogUtils.i("server return null");
        } else {
            dataObject = dataObject.optJSONObject("result");
            if (null == dataObject) {
                LogUtils.i("server return result is null");
            }
        }

        // In the new format a missing data or result means putting null, which removes the data
        // key from the response.
        if (Utils.isNewDataParseVersion(dataParseVersion)) {
            // 覆盖data
            object.put("data", dataObject);
            return object.toString();
        } else {
            return null == dataObject ? "{}" : dataObject.toString();
        }
    }
}
