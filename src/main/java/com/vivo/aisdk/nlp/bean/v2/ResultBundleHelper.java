package com.vivo.aisdk.nlp.bean.v2;

import android.os.Bundle;

import com.vivo.aisdk.support.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.util.Collection;

/**
 * Converts between the Bundles of the NLP service protocol and the JSON the caller gets.
 */
public class ResultBundleHelper {
    /** Key of the request type in a request Bundle. */
    public static final String KEY_TYPE = "type";

    /**
     * Every value of the answer as JSON (Bundles nested, arrays and lists as arrays); a string
     * that holds JSON is put in as JSON.
     */
    public static String bundleToJson(Bundle bundle) {
        return toJson(bundle).toString();
    }

    private static JSONObject toJson(Bundle bundle) {
        JSONObject object = new JSONObject();
        if (bundle == null) {
            return object;
        }
        for (String key : bundle.keySet()) {
            try {
                object.put(key, toJsonValue(bundle.get(key)));
            } catch (Exception e) {
                LogUtils.e("ResultBundleHelper", "bundleToJson error " + e);
            }
        }
        return object;
    }

    private static Object toJsonValue(Object value) throws Exception {
        if (value instanceof Bundle) {
            return toJson((Bundle) value);
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        if (value != null && value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            for (int i = 0, n = Array.getLength(value); i < n; i++) {
                array.put(toJsonValue(Array.get(value, i)));
            }
            return array;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            try {
                if (s.startsWith("{") && s.endsWith("}")) {
                    return new JSONObject(s);
                }
                if (s.startsWith("[") && s.endsWith("]")) {
                    return new JSONArray(s);
                }
            } catch (Exception e) {
                // not JSON, kept as the plain string
            }
        }
        return value == null ? JSONObject.NULL : value;
    }

    /**
     * Sets the request type the service expects when the caller gave none.
     */
    public static void adaptRequestParams(Bundle bundle, String optType) {
        if (bundle != null && !bundle.containsKey(KEY_TYPE)) {
            bundle.putString(KEY_TYPE, optType);
        }
    }
}
