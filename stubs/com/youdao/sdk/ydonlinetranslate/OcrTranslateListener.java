// Stands in for com.youdao.sdk.ydonlinetranslate.OcrTranslateListener of the third-party translate
// SDK (not served by any registry): the callback of one picture (OCR) translation.
package com.youdao.sdk.ydonlinetranslate;

import com.youdao.sdk.ydtranslate.TranslateErrorCode;

public interface OcrTranslateListener {
    void onError(TranslateErrorCode errorCode, String requestId);

    void onResult(OCRTranslateResult result, String imgData, String requestId);
}
