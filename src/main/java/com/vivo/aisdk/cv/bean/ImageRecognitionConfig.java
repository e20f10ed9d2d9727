/*
 * Reads an image recognition configuration from JSON in its constructor and exposes it through
 * getters. It holds a version, a list of PreClassInfo entries, a document confidence, an upload
 * mode and an NLP order string.
 */
package com.vivo.aisdk.cv.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.vivo.aisdk.cv.bean.config.PreClassInfo;

/**
 * 图片识别业务配置实体类
 */
public class ImageRecognitionConfig {
    private int version;
    private List<PreClassInfo> configs;
    private double documentConfidence;
    private int uploadMode;
    private String nlpOrder;

    public static final String VERSION_KEY = "version";
    public static final String CONFIGS_KEY = "configs";
    public static final String DOCUMENT_CONFIDENCE_KEY = "documentConfidence";
    public static final String UPLOAD_MODE_KEY = "uploadMode";
    public static final String NLP_ORDER_KEY = "nlpOrder";
    public static final String VERSION_CONFIGS_KEY = "versionConfigs";

    /**
     * Only a null object is rejected. Each missing key falls back to the org.json opt default, so
     * version and uploadMode become 0, nlpOrder becomes "" and documentConfidence becomes NaN.
     */
    public ImageRecognitionConfig(JSONObject obj) {
        if (obj == null) {
            throw new IllegalArgumentException("object should not be null.");
        }
        version = obj.optInt(VERSION_KEY);
        configs = new ArrayList<>();
        JSONArray configArray = obj.optJSONArray(CONFIGS_KEY);
        // The null check in the loop condition turns a missing "configs" array into an empty list.
        // Each element goes through optJSONObject, so an element that is not an object reaches
        // PreClassInfo as null.
        for (int i = 0; configArray != null && i < configArray.length(); i++) {
            configs.add(new PreClassInfo(configArray.optJSONObject(i)));
        }
        documentConfidence = obj.optDouble(DOCUMENT_CONFIDENCE_KEY);
        uploadMode = obj.optInt(UPLOAD_MODE_KEY, 0);
        nlpOrder = obj.optString(NLP_ORDER_KEY);
    }

    public List<PreClassInfo> getConfigs() {
        return configs;
    }

    public double getDocumentConfidence() {
        return documentConfidence;
    }

    public int getUploadMode() {
        return uploadMode;
    }

    public String getNlpOrder() {
        return nlpOrder;
    }
}
