/*
 * Decodes result JSON objects into strings or PicRecommendResult values, with one method per
 * result kind. Each method logs and returns null for a null input, then logs the whole object at
 * debug level. It then reads one field keyed by IPCJsonConstants.IRProperty, except mdl, which
 * returns the object's full text. Failures inside the try blocks are logged and turned into a null
 * result rather than thrown.
 */
package com.vivo.aisdk.cv.compatibility;

import com.vivo.aisdk.cv.model.PicRecommendResult;
import com.vivo.aisdk.support.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSonV1 {


    public String imageClassify(JSONObject data) {
        if (data == null) {
            LogUtils.i("JSonV1-imageClassifyDecode", "data is null");
            return null;
        }

        try {
            LogUtils.d("data = " + data.toString());
            // optJSONArray gives null when the key is missing or is not an array, so toString then
            // throws and the catch returns null.
            return data.optJSONArray(IPCJsonConstants.IRProperty.CONFIDENCES).toString();
        } catch (Exception e) {
            LogUtils.e("JSonV1-imageClassifyDecode error " + e);
        }

        return null;
    }

    public String mdl(JSONObject data) {
        if (data == null) {
            LogUtils.i("JSonV1-mdlDecode", "data is null");
            return null;
        }

        LogUtils.d("data = " + data.toString());
        return data.toString();
    }

    public String ocr(JSONObject data) {
        if (data == null) {
            LogUtils.i("JSonV1-ocrDecode", "data is null");
            return null;
        }

        String ocr = null;
        try {
            LogUtils.d("data = " + data.toString());
            // opt gives null for a missing key; a non-string value makes the cast throw, and ocr
            // stays null.
            ocr = (String) data.opt(IPCJsonConstants.IRProperty.OCR);
        } catch (Exception e) {
            LogUtils.e("JSonV1-ocrDecode error " + e);
        }

        return ocr;
    }


    public PicRecommendResult picAnalysis(JSONObject data) {
        if (data == null) {
            LogUtils.i("JSonV1-picAnalysisDecode", "data is null");
            return null;
        }

        try {
            LogUtils.d("data = " + data.toString());
            // A missing or non-array field passes null to the constructor.
            JSONArray picAnalysis = data.optJSONArray(IPCJsonConstants.IRProperty.PIC_ANALYSIS);
            return new PicRecommendResult(picAnalysis);
        } catch (Exception e) {
            LogUtils.e("JSonV1-picAnalysisDecode error " + e);
        }

        return null;
    }

    public PicRecommendResult searchSimilarProducts(JSONObject data) {
        if (data == null) {
            LogUtils.i("JSonV1-searchSimilarProducts-Decode", "data is null");
            return null;
        }

        try {
            LogUtils.d("data = " + data.toString());
            // Same lookup as picAnalysis, on the product key instead.
            JSONArray product = data.optJSONArray(IPCJsonConstants.IRProperty.PRODUCT);
            return new PicRecommendResult(product);
        } catch (Exception e) {
            LogUtils.e("JSonV1-searchSimilarProducts-Decode error " + e);
        }
        return null;
    }

}
