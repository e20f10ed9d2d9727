package com.youdao.sdk.ydonlinetranslate.other;

import com.youdao.sdk.ydtranslate.TranslateErrorCode;

/**
 * Maps the error codes that every translate answer may carry (not the OCR-specific ones, which
 * OcrTranslateHelper maps itself) to TranslateErrorCode; unknown codes give UN_SPECIFIC_ERROR.
 */
public final class ErrorCodeMapper {
    private ErrorCodeMapper() {
    }

    public static TranslateErrorCode toErrorCode(int errorCode) {
        switch (errorCode) {
            case 101:
                return TranslateErrorCode.INPUT_PARAM_ILLEGAL;
            case 102:
                return TranslateErrorCode.UNSUPPORT_LANGUAGE;
            case 108:
                return TranslateErrorCode.APP_KEY_INVALID;
            default:
                return TranslateErrorCode.UN_SPECIFIC_ERROR;
        }
    }
}
