/*
 * Returns the entire successful response JSON as a string, or "{}" when given null.
 */
package com.vivo.aisdk.cv.parser;

import org.json.JSONObject;

public class PassThroughConverter extends BaseConverter {

    @Override
    protected Object parseJson(JSONObject object) {
        return extractJson(object);
    }

    /**
     * 获取service原始结果数据
     */
    protected String extractJson(JSONObject object) {
        return null == object ? "{}" : object.toString();
    }
}
