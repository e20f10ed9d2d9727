/*
 * Turns an HTTP response into a typed result in stages. First it checks the response and its HTTP
 * status, then reads the body as a JSON object, then checks the service-level "retcode" and "code"
 * fields, and only then hands the JSON to the subclass's parseData. Each failure surfaces as a
 * ServerErrorException with an internal code: 12101 for a missing response or body, 12100 for a
 * non-200 status, and 12102 for 401. The NMT service error code is used for retcode 10000, a
 * nonzero code, or a body that is not valid JSON.
 */
package com.vivo.aisdk.nmt.converter;

import android.text.TextUtils;

import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.http.convert.IConverter;
import com.vivo.aisdk.nmt.NmtConstant;
import com.vivo.aisdk.support.LogUtils;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsonConverter<T> implements IConverter<T> {


    @Override
    public T convert(Response response) throws java.io.IOException {
        LogUtils.d("BaseConverter  convert!");
        if (response == null || response.body() == null) {
            LogUtils.e("server response is null!");
            throw new ServerErrorException(12101, "http error, server response null");
        }

        int code = response.code();
        if (code != 200) {
            String msg = response.message();
            LogUtils.e("server onResponse code = " + code + ",msg = " + msg );
            ServerErrorException exception = new ServerErrorException(12100,
                    "Http error, onResponse code = " + code + ",msg = " + msg);
            // For 401 the body text is read into the error message. This consumes the body, which
            // is then never needed because the exception is thrown.
            if (code == 401) {
                //验签失败
                String errorMsg = response.body().string();
                LogUtils.e("http 401 verity error, msg  = " + errorMsg);
                exception.setCode(12102);
                exception.setMessage("Http 401 verity error, " + errorMsg);
            }
            throw exception;
        }

        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            LogUtils.e("Http server error! responseBody null, plz check server!");
            throw new ServerErrorException(12101, "http error, server response body null");
        }

        // string() reads the whole body once, so it cannot be read again later.
        String responseStr = responseBody.string();
        LogUtils.d("onResponse : " + responseStr);
        try {
            JSONObject result = new JSONObject(responseStr);

            //不正常的retcode
            int retcode = result.optInt("retcode");
            LogUtils.d("retcode = " + retcode);
            // optInt gives 0 when "retcode" is absent, so only an explicit 10000 triggers this
            // error.
            if (retcode == 10000) {
                LogUtils.i("Http server error, retcode = " + retcode);
                throw new ServerErrorException(NmtConstant.ResultCode.ERROR_NMT_HTTP_SERVICE_ERROR,
                        "http error, service retcode = " + retcode);
            }

            // optInt gives 0 when "code" is missing or not numeric, so such a response passes the
            // check below.
            int serverCode = result.optInt("code");
            String msg = result.optString("msg");
            // Servers may send the text under "msg" or "message". It is used only for logs and the
            // exception text.
            if (TextUtils.isEmpty(msg)) {
                msg = result.optString("message");
            }
            String logId = result.optString("logId");
            if (!TextUtils.isEmpty(logId)) {
                //后台接口返回
                LogUtils.i("logId = " + logId + ", server response code = " + serverCode);
            } else {
                LogUtils.i("server response code = " + serverCode);
            }

            String requestId = result.optString("requestId");
            if (!TextUtils.isEmpty(requestId)) {
                //后台接口返回
                LogUtils.i("requestId = " + requestId + ", server response code = " + serverCode);
            }

            // Any nonzero service code fails the call before parseData runs, so subclasses only
            // ever see successful payloads.
            if (serverCode != 0) {
                LogUtils.e("Http onResponse code = " + serverCode + ",message = " + msg);
                throw new ServerErrorException(NmtConstant.ResultCode.ERROR_NMT_HTTP_SERVICE_ERROR,
                        "http error, service code = " + serverCode +
                                ",message = " + msg);
            }

            // parseData declares no checked exception, so the catch below covers only the JSON
            // parsing of the body.
            return parseData(result);
        } catch (JSONException e) {
            LogUtils.e("json parse error! plz check response data and parse rule " + e);
            throw new ServerErrorException(NmtConstant.ResultCode.ERROR_NMT_HTTP_SERVICE_ERROR, "http error, responseBody json parse error," + e.getMessage());
        }
    }

    /**
     * 解析具体data
     */
    protected abstract T parseData(JSONObject responseJsonObject);
}
