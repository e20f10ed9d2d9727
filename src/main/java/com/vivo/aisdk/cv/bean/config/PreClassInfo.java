/*
 * Reads a preClass integer, a threshold double and a requestMode integer from a JSON object. A
 * null object throws IllegalArgumentException. Missing keys become 0 for the integers and NaN for
 * the threshold, as optInt and optDouble behave.
 */
package com.vivo.aisdk.cv.bean.config;

import org.json.JSONObject;

public class PreClassInfo {
    public static final String KEY_PRE_CLASS = "preClass";
    public static final String KEY_REQUEST_MODE = "requestMode";
    public static final String KEY_THRESHOLD = "threshold";

    private int preClass;
    private double threshold;
    private int requestMode;

    public PreClassInfo(JSONObject object) {
        if (object == null) {
            throw new IllegalArgumentException("object should not be null.");
        }
        preClass = object.optInt(KEY_PRE_CLASS);
        threshold = object.optDouble(KEY_THRESHOLD);
        requestMode = object.optInt(KEY_REQUEST_MODE);
    }

    public int getPreClass() {
        return preClass;
    }

    public double getThreshold() {
        return threshold;
    }

    public int getRequestMode() {
        return requestMode;
    }
}
