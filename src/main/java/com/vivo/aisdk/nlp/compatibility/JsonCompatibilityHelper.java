package com.vivo.aisdk.nlp.compatibility;

import com.vivo.aisdk.support.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads an answer of the system AI service whatever its layout version. An answer is
 * {"ver":"1","type":"ocr","data":{..}}: the decoder class of that version (JSonV1...) turns the
 * data into the result by its method named as the type. Without such a class or method the data
 * is passed on as JSON text; an answer without a version is passed on as it is.
 */
public class JsonCompatibilityHelper {

    public Object doDecode(String json) throws JSONException, NoSuchMethodException,
            IllegalAccessException, InstantiationException, InvocationTargetException {
        if (json == null) {
            return null;
        }
        JSONObject object = new JSONObject(json);
        if (!object.has(IPCJsonConstants.KEY_VERSION)) {
            return json;
        }
        String version = object.optString(IPCJsonConstants.KEY_VERSION);
        String type = object.optString(IPCJsonConstants.KEY_TYPE);
        JSONObject data = object.optJSONObject(IPCJsonConstants.KEY_DATA);
        Class<?> decoder;
        try {
            decoder = Class.forName(IPCJsonConstants.getTargetClass(version));
        } catch (ClassNotFoundException e) {
            LogUtils.d("JsonCompatibilityHelper", "no decoder for version " + version);
            return data == null ? null : data.toString();
        }
        Method method;
        try {
            method = decoder.getMethod(type, JSONObject.class);
        } catch (NoSuchMethodException e) {
            return data == null ? null : data.toString();
        }
        return method.invoke(decoder.newInstance(), data);
    }
}
