// Stands in for com.youdao.sdk.ydonlinetranslate.OCRTranslateResult of the third-party translate
// SDK (not served by any registry): the server's JSON answer, its "errorCode" ("0" is success).
package com.youdao.sdk.ydonlinetranslate;

import org.json.JSONObject;

public class OCRTranslateResult {
    private final String json;
    private int errorCode;

    public OCRTranslateResult(String json) {
        this.json = json;
        try {
            errorCode = Integer.parseInt(new JSONObject(json).optString("errorCode", "-1"));
        } catch (Exception e) {
            errorCode = -1;
        }
    }

    public boolean success() {
        return errorCode == 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getJson() {
        return json;
    }
}
