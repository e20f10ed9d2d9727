package com.youdao.sdk.ydonlinetranslate.other;

import com.youdao.sdk.ydonlinetranslate.OCRTranslateResult;

import org.json.JSONObject;

/**
 * Post-processing of an OCR translation answer before OcrTranslateHelper checks success(): an
 * answer that reports success but is not a JSON object is turned into an unspecified error (1).
 */
public final class OcrResultProcessor {
    private OcrResultProcessor() {
    }

    public static void process(OCRTranslateResult result) {
        if (result == null || !result.success()) {
            return;
        }
        try {
            new JSONObject(result.getJson());
        } catch (Exception e) {
            result.setErrorCode(1);
        }
    }
}
