/*
 * Sends an image's request parameters to the OCR translation endpoint and reports either the
 * parsed result or an error to a listener. The two entry points differ only in how the request is
 * built: one posts the plain parameter map, the other packs the whole parameter string into two
 * encrypted fields. Both resolve the host through the shared HostUtils override and run each
 * response through OcrResultProcessor before checking success. Numeric server error codes are
 * turned into TranslateErrorCode values by toTranslateErrorCode. With a null listener the request
 * is still sent, but its outcome is only logged.
 */
package com.youdao.sdk.ydonlinetranslate.other;

import android.content.Context;
import android.text.TextUtils;

import com.youdao.sdk.app.EncryptHelper;
import com.youdao.sdk.app.HttpErrorCode;
import com.youdao.sdk.app.YouDaoApplication;
import com.youdao.sdk.common.network.HttpHelper;
import com.youdao.sdk.common.util.HostUtils;
import com.youdao.sdk.common.util.YdLog;
import com.youdao.sdk.ydonlinetranslate.OCRTranslateResult;
import com.youdao.sdk.ydonlinetranslate.OcrTranslateListener;
import com.youdao.sdk.ydonlinetranslate.OcrTranslateParameters;
import com.youdao.sdk.ydtranslate.TranslateErrorCode;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class OcrTranslateHelper {

    /**
     * Posts the parameter map built from the image data, and calls back with the original imgData
     * and YdRealDataType so the caller can match the result to its request.
     */
    public static void ocrTranslate(final String imgData, final OcrTranslateListener translateListener,
                                    OcrTranslateParameters ocrTranslateParameters, Context context, final String YdRealDataType) {
        Map<String, String> params = ocrTranslateParameters.params(context, imgData);

        HttpHelper.executePostRequest(resolveImgHost(), params, new HttpHelper.HttpJsonListener() {
                    @Override
                    public void onResult(String s) {
                        YdLog.d("OcrTranslateHelper --> onResult:" + s);
                        if (translateListener != null) {
                            OCRTranslateResult ocrTranslateResult = new OCRTranslateResult(s);
                            // The processor runs before the success check, so the listener
                            // receives an already post-processed result.
                            OcrResultProcessor.process(ocrTranslateResult);
                            if (ocrTranslateResult.success()) {
                                translateListener.onResult(ocrTranslateResult, imgData, YdRealDataType);
                            } else {
                                // A response that parses but reports failure becomes an error
                                // callback rather than a result.
                                translateListener.onError(toTranslateErrorCode(ocrTranslateResult.getErrorCode()), YdRealDataType);
                            }
                        }
                    }

                    @Override
                    public void onError(HttpErrorCode errorCode, Exception e) {
                        YdLog.e("OcrTranslateHelper --> onError:" + errorCode.getCode() + errorCode.name());
                        if (translateListener != null) {
                            // Only a socket timeout is reported separately; every other transport
                            // failure maps to HTTP_REQUEST_ERROR.
                            if (e instanceof SocketTimeoutException) {
                                translateListener.onError(TranslateErrorCode.HTTP_REQUEST_TIME_OUT, YdRealDataType);
                            } else {
                                translateListener.onError(TranslateErrorCode.HTTP_REQUEST_ERROR, YdRealDataType);
                            }
                        }
                    }
                }
                , ocrTranslateParameters.getTimeout());
    }

    /**
     * Sends the same parameters as ocrTranslate, but as one serialized string that is encrypted
     * before posting.
     */
    public static void ocrTranslateEncrypted(final String imgData, final OcrTranslateListener translateListener,
                                             OcrTranslateParameters ocrTranslateParameters, Context context, final String YdRealDataType) {
        Map<String, String> params = new HashMap<>();

        String paramString = ocrTranslateParameters.paramString(context, imgData);
        // The first element of the returned array is sent as "s" and the second as "et"; they are
        // the only two fields in the request.
        String[] es = EncryptHelper.generateEncryptV1(paramString);
        params.put("s", es[0]);
        params.put("et", es[1]);

        HttpHelper.postRequest(resolveImgHost(), params, new HttpHelper.HttpJsonListener() {

            @Override
            public void onResult(String ret) {
                YdLog.d(ret);
                if (translateListener != null) {
                    OCRTranslateResult ocrTranslateResult = new OCRTranslateResult(ret);
                    OcrResultProcessor.process(ocrTranslateResult);
                    if (ocrTranslateResult.success()) {
                        translateListener.onResult(ocrTranslateResult, imgData, YdRealDataType);
                    } else {
                        translateListener.onError(toTranslateErrorCode(ocrTranslateResult.getErrorCode()), YdRealDataType);
                    }
                }
            }

            @Override
            public void onError(HttpErrorCode errorCode, Exception exception) {
                YdLog.e("OcrTranslateHelper-->onError, code " + errorCode.getCode() + ", msg " + errorCode.name());
                // On this path timeouts are not told apart, so every transport failure reaches the
                // listener as HTTP_REQUEST_ERROR.
                if (translateListener != null) {
                    translateListener.onError(TranslateErrorCode.HTTP_REQUEST_ERROR, YdRealDataType);
                }
            }
        }, ocrTranslateParameters.getTimeout());
    }

    /**
     * Any code that ErrorCodeMapper recognizes wins; this OCR-specific table is consulted only
     * when the mapper returns UN_SPECIFIC_ERROR. For example, 5004 unknown to the mapper yields
     * TRANS_QUERY_IMAGE_TOO_LARGE.
     */
    private static TranslateErrorCode toTranslateErrorCode(int errorCode) {
        TranslateErrorCode ret = ErrorCodeMapper.toErrorCode(errorCode);
        if (ret != TranslateErrorCode.UN_SPECIFIC_ERROR) {
            return ret;
        }

        if (5001 == errorCode) {
            return TranslateErrorCode.TRANS_UNSUPPORT_OCRTYPE;
        } else if (5002 == errorCode) {
            return TranslateErrorCode.TRANS_UNSUPPORT_OCR_IMG_TYPE;
        } else if (5003 == errorCode) {
            return TranslateErrorCode.TRANS_UNSUPPORT_OCR_LANG_TYPE;
        } else if (5004 == errorCode) {
            return TranslateErrorCode.TRANS_QUERY_IMAGE_TOO_LARGE;
        } else if (5005 == errorCode) {
            return TranslateErrorCode.TRANS_UNSUPPORT_OCR_IMG_FILE;
        } else if (5006 == errorCode) {
            return TranslateErrorCode.TRANS_EMPTY_IMG_FILE;
        } else if (5201 == errorCode) {
            return TranslateErrorCode.TRANS_IMG_DECRYPT_ERROR;
        } else if (5301 == errorCode) {
            return TranslateErrorCode.TRANS_OCR_PARA_QUERY_FAILED;
        } else if (5411 == errorCode) {
            return TranslateErrorCode.TRANS_OCR_MAX_QUERY_COUNT_ERROR;
        } else if (5412 == errorCode) {
            return TranslateErrorCode.TRANS_OCR_MAX_QUERY_SIZE_ERROR;
        }

        // Codes known to neither the mapper nor this table, such as 5007, stay UN_SPECIFIC_ERROR.
        return TranslateErrorCode.UN_SPECIFIC_ERROR;
    }


    private static String resolveImgHost() {
        String host = HostUtils.getInstance().getImgHost();
        if (TextUtils.isEmpty(host)) {
            host = YouDaoApplication.isForeignVersion() ? "https://inter.youdao.com" : "https://openapi.youdao.com";
            host += "/ocrtransopenapi";
        }
        YdLog.d("OcrTranslateHelper --> host:" + host);
        return host;
    }
}
