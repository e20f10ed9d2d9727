/*
 * Parses a JSON reply holding two optional category tag objects, under "rough" and "specific",
 * into CategoryTags fields in the constructor. toJsonObject writes them back out, and toJsonString
 * turns that object into text.
 */
package com.vivo.aisdk.cv.bean;

import com.vivo.aisdk.cv.bean.config.CategoryTags;
import com.vivo.aisdk.support.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DispatcherBean represents dispatcher server feedback
 */
public class DispatcherBean {

    public static final String ROUGH_KEY = "rough";
    public static final String SPECIFIC_KEY = "specific";
    public CategoryTags rough;
    public CategoryTags specific;

    /**
     * A null argument, or a key that is missing or not an object, leaves the matching field null
     * instead of failing.
     */
    public DispatcherBean(JSONObject obj) {
        if (obj != null) {
            JSONObject roughObject = obj.optJSONObject(ROUGH_KEY);
            if (roughObject != null) {
                rough = new CategoryTags(roughObject);
            }
            JSONObject specificObject = obj.optJSONObject(SPECIFIC_KEY);
            if (specificObject != null) {
                specific = new CategoryTags(specificObject);
            }
        }
    }

    public JSONObject toJsonObject() {
        JSONObject result = new JSONObject();
        try {
            // In org.json, putting a null value removes the key, so a tag object that is absent is
            // left out of the output rather than written as null.
            result.put(ROUGH_KEY, rough == null ? null : rough.toJson());
            result.put(SPECIFIC_KEY, specific == null ? null : specific.toJson());
        } catch (JSONException e) {
            LogUtils.e("DispatcherBean json parse error " + e);
        }
        return result;
    }

    public String toJsonString() {
        return toJsonObject().toString();
    }
}
