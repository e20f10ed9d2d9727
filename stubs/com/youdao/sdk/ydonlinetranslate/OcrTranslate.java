// Stands in for com.youdao.sdk.ydonlinetranslate.OcrTranslate of the third-party translate SDK (not
// served by any registry): a lookup hands the picture to the app's own OcrTranslateHelper, which
// posts it to the host HostUtils holds (the app sets it; the local stand-in server in tests).
package com.youdao.sdk.ydonlinetranslate;

import com.youdao.sdk.app.YouDaoApplication;
import com.youdao.sdk.ydonlinetranslate.other.OcrTranslateHelper;

public class OcrTranslate {
    private final OcrTranslateParameters parameters;

    private OcrTranslate(OcrTranslateParameters parameters) {
        this.parameters = parameters;
    }

    public static OcrTranslate getInstance(OcrTranslateParameters parameters) {
        return new OcrTranslate(parameters);
    }

    /** Runs on the calling thread: the listener has been called when this returns. */
    public void executeLookup(String base64, String requestId, OcrTranslateListener listener) {
        OcrTranslateHelper.ocrTranslate(base64, listener, parameters, YouDaoApplication.getApplicationContext(), requestId);
    }
}
