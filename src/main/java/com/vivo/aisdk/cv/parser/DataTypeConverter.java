/*
 * Extracts the data member of a successful response as a string shaped by a chosen type, or
 * returns the whole response JSON unchanged when Utils.isNewDataParseVersion accepts
 * dataParseVersion.
 */
package com.vivo.aisdk.cv.parser;

import android.text.TextUtils;

import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataTypeConverter extends BaseConverter {
    public final static int TYPE_OBJECT = 1;
    public final static int TYPE_ARRAY = 2;
    public final static int TYPE_STRING = 3;

    /**
     * One of TYPE_OBJECT, TYPE_ARRAY or TYPE_STRING; any other value makes extractData log and
     * return null.
     */
    private int dataType;
    /**
     * Defaults to 1 with the one-argument constructor and is only passed to
     * Utils.isNewDataParseVersion.
     */
    private int dataParseVersion = 1;

    public DataTypeConverter(int dataType) {
        this.dataType = dataType;
    }

    public DataTypeConverter(int dataType, int dataParseVersion) {
        this.dataType = dataType;
        this.dataParseVersion = dataParseVersion;
    }

    @Override
    protected Object parseJson(JSONObject object) {
        return extractData(object);
    }

    /**
     * 获取service返回数据中的data，如果是新的config协议，则返回完整数据
     *
     * @return dataType = TYPE_OBJECT, return "{}" or data-object
     * dataType = TYPE_ARRAY, return "[]" or data-array
     * dataType = TYPE_STRING, return data
     */
    protected String extractData(JSONObject object) {
        if (Utils.isNewDataParseVersion(dataParseVersion)) {
            return object.toString();
        }

        switch (dataType) {
            case TYPE_OBJECT:
                // optJSONObject returns null both when data is absent and when it is not an
                // object, e.g. an array, so both cases yield "{}".
                JSONObject dataObject = object.optJSONObject("data");
                if (dataObject == null) {
                    LogUtils.i("server return null");
                    return "{}";
                } else {
                    return dataObject.toString();
                }
            case TYPE_ARRAY:
                JSONArray dataArray = object.optJSONArray("data");
                if (dataArray == null) {
                    LogUtils.i("server return null");
                    return "[]";
                } else {
                    return dataArray.toString();
                }
            case TYPE_STRING:
                // optString gives an empty string for a missing key, so this case returns ""
                // rather than null; the empty case is only logged.
                String dataString = object.optString("data");
                if (TextUtils.isEmpty(dataString)) {
                    LogUtils.i("server return null");
                }
                return dataString;
            default:
                break;
        }

        LogUtils.w("do not support!");
        return null;
    }
}
