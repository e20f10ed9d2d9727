// Stands in for com.youdao.sdk.ydtranslate.TranslateErrorCode of the third-party translate SDK (not
// served by any registry): the errors a translation reports, each with its code.
package com.youdao.sdk.ydtranslate;

public enum TranslateErrorCode {
    UN_SPECIFIC_ERROR(1),
    HTTP_REQUEST_ERROR(2),
    HTTP_REQUEST_TIME_OUT(3),
    INPUT_PARAM_ILLEGAL(101),
    APP_KEY_INVALID(108),
    UNSUPPORT_LANGUAGE(102),
    TRANS_UNSUPPORT_OCRTYPE(5001),
    TRANS_UNSUPPORT_OCR_IMG_TYPE(5002),
    TRANS_UNSUPPORT_OCR_LANG_TYPE(5003),
    TRANS_QUERY_IMAGE_TOO_LARGE(5004),
    TRANS_UNSUPPORT_OCR_IMG_FILE(5005),
    TRANS_EMPTY_IMG_FILE(5006),
    TRANS_IMG_DECRYPT_ERROR(5201),
    TRANS_OCR_PARA_QUERY_FAILED(5301),
    TRANS_OCR_MAX_QUERY_COUNT_ERROR(5411),
    TRANS_OCR_MAX_QUERY_SIZE_ERROR(5412);

    private final int code;

    TranslateErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
