/*
 * Holds an OCR result (image width, height and a list of result entries) together with the JSON
 * key names for each.
 */
package com.vivo.aisdk.cv.bean;

import java.util.List;

/**
 * OCR结果实体类
 */
public class OcrResultBean {
    public static final String WIDTH_KEY = "width";
    public static final String HEIGHT_KEY = "height";
    public static final String OCR_RESULT_KEY = "ocrResult";
    private int width;
    private int height;
    private List<Object> ocrResult;
}
