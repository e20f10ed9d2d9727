/*
 * Turns an HTTP response into a typed result by passing three gates in order: the HTTP status must
 * be 200, the body must parse as a JSON object, and that object's own "code" field must be exactly
 * 200. Only then is the object handed to the subclass's parseResult. A failure at any gate throws
 * a ServerErrorException, and its code shows which gate failed. Subclasses supply only parseResult
 * and inherit all status checking and error mapping from convert.
 */
package com.vivo.aisdk.aigc.convert;

import android.text.TextUtils;

import com.vivo.aisdk.aigc.AIConstant;
import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.http.convert.IConverter;
import com.vivo.aisdk.support.LogUtils;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponseConverter<T> implements IConverter<T> {

    private static final String TAG = "AIPaintingBaseConverter";

    @Override
    public T convert(Response response) throws java.io.IOException {
        LogUtils.d("AIPaintingBaseConverter" + "  convert!");

        String responseBodyJsonStr;
        // A missing response or body is reported as 12101 before any status check.
        if (response == null || response.body() == null) {
            LogUtils.e("server response is null!");
            throw new ServerErrorException(12101, "http error, server response null");
        }

        int code = response.code();
        // Non-200 HTTP statuses never reach JSON parsing. The exception carries code 12100 and the
        // status line text unless the 401 case below refines it.
        if (code != 200) {
            String msg = response.message();
            LogUtils.i("server onResponse code = " + code + ",msg = " + msg);
            ServerErrorException exception = new ServerErrorException(12100, "Http error, onResponse code = " + code + ",msg = " + msg);
            // For 401 the body text replaces the status message and the code becomes 12102.
            // OkHttp's string() reads the whole body and closes it, so the body can be read only
            // once.
            if (code == 401) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    msg = responseBody.string();
                }
                LogUtils.e("http 401 verity error, msg  = " + msg);
                exception.setCode(12102);
                exception.setMessage(msg);
            }
            throw exception;
        } else {
            ResponseBody responseBody = response.body();

            if (responseBody == null) {
                LogUtils.e("Http server error! responseBody null, plz check server!");
                throw new ServerErrorException(12101, "http error, server responseBody null");
            } else {
                // The body is read once here and the same string is used for logging and for
                // parsing, because the body stream cannot be read a second time.
                responseBodyJsonStr = responseBody.string();
                LogUtils.d("onResponse : " + responseBodyJsonStr);
                try {
                    JSONObject jsonObject = new JSONObject(responseBodyJsonStr);
                    //转换服务内的状态码
                    int codeValue = jsonObject.optInt("code");
                    // optInt yields 0 when "code" is absent or not numeric, so such a body ends in
                    // the default error branch below rather than in parseResult.
                    LogUtils.d("code = " + codeValue);
                    // A service code of 10000 maps straight to ERROR_AIGC_HTTP_SERVICE, and only
                    // the number goes into the message.
                    if (codeValue == 10000) {
                        LogUtils.w("Http server error, code = " + codeValue);
                        throw new ServerErrorException(AIConstant.ResultCode.ERROR_AIGC_HTTP_SERVICE, "http error, service code = " + codeValue);
                    } else {
                        // This reads the same value as codeValue, for the logging and mapping
                        // below.
                        int value = jsonObject.optInt("code");
                        String message = jsonObject.optString("msg");
                        String logId = jsonObject.optString("logId");

                        if (!TextUtils.isEmpty(logId)) {
                            LogUtils.i("logId = " + logId + ", server response code = " + value);
                        } else {
                            LogUtils.i("server response code = " + value);
                        }
                        String requestId = jsonObject.optString("requestId");
                        if (!TextUtils.isEmpty(requestId)) {
                            LogUtils.i("requestId = " + requestId + ", server response code = " + value);
                        }
                        // Only a service code of exactly 200 falls through to parseResult. For
                        // example, {"code":203,"msg":"bad prompt"} throws ERROR_AIGC_TASK_PARAMS
                        // with message "bad prompt", while {"msg":"x"} gives code 0 and hits the
                        // default branch.
                        if (value != 200) {
                            LogUtils.i("Http onResponse code = " + value + ",message = " + message);
                            int newCode;
                            String errorMsg;
                            switch (value) {
                                case 201:
                                    errorMsg = message;
                                    newCode = AIConstant.ResultCode.ERROR_AIGC_TASK_INNER;
                                    break;
                                case 202:
                                    errorMsg = message;
                                    newCode = AIConstant.ResultCode.ERROR_AIGC_TASK_OTHER_SERVICE;
                                    break;
                                case 203:
                                    errorMsg = message;
                                    newCode = AIConstant.ResultCode.ERROR_AIGC_TASK_PARAMS;
                                    break;
                                case 204:
                                    errorMsg = message;
                                    newCode = AIConstant.ResultCode.ERROR_AIGC_TASK_NO;
                                    break;
                                case 205:
                                    errorMsg = message;
                                    newCode = AIConstant.ResultCode.ERROR_AIGC_TASK_FAIL_TXT;
                                    break;
                                case 206:
                                    errorMsg = message;
                                    newCode = AIConstant.ResultCode.ERROR_AIGC_TASK_FAIL_IMG;
                                    break;
                                case 213:
                                    errorMsg = message;
                                    newCode = AIConstant.ResultCode.ERROR_AIGC_TASK_FAIL_CLASS;
                                    break;
                                // Unlisted codes use the whole JSON body as the error message, so
                                // the caller sees the server's full reply.
                                default:
                                    errorMsg = jsonObject.toString();
                                    newCode = AIConstant.ResultCode.ERROR_AIGC_HTTP_SERVICE;
                                    break;
                            }
                            throw new ServerErrorException(newCode, errorMsg);
                        }
                    }
                    // parseResult receives the whole top-level object, not a nested field. Its
                    // result must be non-null because toString() is called on it for logging.
                    T result = parseResult(jsonObject);
                    LogUtils.d(TAG, result.toString());
                    return result;
                } catch (JSONException e) {
                    LogUtils.e("json parse error! plz check response data and parse rule");
                    throw new ServerErrorException(AIConstant.ResultCode.ERROR_AIGC_HTTP_SERVICE, "http error, responseBody json parse error," + e.getMessage());
                }
            }
        }
    }

    /**
     * Called only after every status check above has passed. It converts the top-level response
     * object into the subclass's result type.
     */
    protected abstract T parseResult(JSONObject result);
}
