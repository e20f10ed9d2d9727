/*
 * Turns an HTTP response into a typed result through ordered checks: the response and its body
 * must exist, the status must be 200, the body must parse as a JSON object, retcode must not be
 * 10000 and code must be 0. Only then is the object handed to the subclass hook parseJson. Each
 * failed check throws a ServerErrorException with a numeric code.
 */
package com.vivo.aisdk.cv.parser;

import android.text.TextUtils;

import com.vivo.aisdk.cv.CvConstant;
import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.http.convert.IConverter;
import com.vivo.aisdk.support.LogUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseConverter<T> implements IConverter<T> {

    @Override
    public T convert(Response response) throws IOException {
        LogUtils.d("BaseConverter  convert!");
        if (response == null || response.body() == null) {
            LogUtils.e("server response is null!");
            throw new ServerErrorException(12101,
                    "http error, server response null");
        }

        int responseCode = response.code();
        if (responseCode != HttpURLConnection.HTTP_OK) {
            String msg = response.message();
            LogUtils.i("server onResponse code = " + responseCode + ",msg = " + msg);
            ServerErrorException exception = new ServerErrorException(
                    12100,
                    "Http error, onResponse code = " + responseCode + ",msg = " + msg);

            // A 401 reads the error body into the message and changes the code from 12100 to
            // 12102; other non-200 statuses keep 12100 and the status line message.
            if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                String errorBody = response.body().string();
                LogUtils.e("http 401 verity error, msg  = " + errorBody);

                exception.setCode(12102);
                exception.setMessage("Http 401 verity error, " + errorBody);
            }

            throw exception;
        }

        ResponseBody responseBody = response.body();
        if (null == responseBody) {
            LogUtils.e("Http server error! responseBody null, plz check server!");
            throw new ServerErrorException(12101,
                    "http error, server responseBody null");
        }
        // string() consumes the body, so the text is kept in rawJson for both logging and parsing.
        String rawJson = responseBody.string();
        LogUtils.d("onResponse : " + rawJson);

        // The try also covers parseJson, so a JSONException from a subclass is reported with the
        // same code as malformed body text.
        try {
            JSONObject object = new JSONObject(rawJson);
            // optInt gives 0 when retcode is missing or not numeric, so such bodies pass this
            // check.
            int retCode = object.optInt("retcode");
            LogUtils.d("retcode = " + retCode);
            if (retCode == 10000) {
                LogUtils.w("Http server error, retcode = " + retCode);
                throw new ServerErrorException(CvConstant.ResultCode.ERROR_CV_HTTP_SERVICE_ERROR,
                        "http error, service retcode = " + retCode);
            }

            int code = object.optInt("code");
            String message = object.optString("message");
            String logId = object.optString("logId");
            if (!TextUtils.isEmpty(logId)) {
                LogUtils.i("logId = " + logId + ", server response code = " + code);
            } else {
                LogUtils.i("server response code = " + code);
            }
            String requestId = object.optString("requestId");
            if (!TextUtils.isEmpty(requestId)) {
                LogUtils.i("requestId = " + requestId + ", server response code = " + code);
            }

            // A missing code also reads as 0 and counts as success; any other value, e.g. 1,
            // throws with the full JSON text as the message.
            if (code != 0) {
                LogUtils.i("Http onResponse code = " + code + ",message = " + message);
                throw new ServerErrorException(CvConstant.ResultCode.ERROR_CV_HTTP_SERVICE_ERROR, object.toString());
            } else {
                return parseJson(object);
            }
        } catch (JSONException exception) {
            LogUtils.e("json parse error! plz check response data and parse rule");
            throw new ServerErrorException(CvConstant.ResultCode.ERROR_CV_HTTP_SERVICE_ERROR,
                    "http error, responseBody json parse error," + exception.getMessage());
        }
    }

    /**
     * Receives the parsed body only after every check has passed; it may throw JSONException,
     * which convert wraps as a parse error.
     */
    protected abstract T parseJson(JSONObject object) throws JSONException;
}
