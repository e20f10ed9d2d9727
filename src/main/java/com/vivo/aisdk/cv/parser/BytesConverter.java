/*
 * Returns the raw body bytes of an HTTP response after the same null and status checks the JSON
 * converters apply, with no JSON parsing and no retcode or code checks.
 */
package com.vivo.aisdk.cv.parser;

import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.http.convert.IConverter;
import com.vivo.aisdk.support.LogUtils;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class BytesConverter implements IConverter<byte[]> {

    @Override
    public byte[] convert(Response response) throws IOException {
        return parseBytes(response);
    }

    /**
     * A missing response or body throws code 12101; a non-200 status throws 12100, switched to
     * 12102 with the error body text appended when the status is 401.
     */
    public byte[] parseBytes(Response response) throws IOException {
        LogUtils.d("response convert");

        if (response == null || response.body() == null) {
            LogUtils.e("server response is null!");
            throw new ServerErrorException(12101,
                    "http error, server response null");
        }

        int responseCode = response.code();
        if (responseCode != 200) {
            String msg = response.message();
            LogUtils.i("server onResponse code = " + responseCode + ",msg = " + msg);
            ServerErrorException exception = new ServerErrorException(
                    12100,
                    "Http error, onResponse code = " + responseCode + ",msg = " + msg);

            if (responseCode == 401) {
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

        // bytes() buffers the entire body in memory and consumes it, so the body cannot be read a
        // second time.
        return responseBody.bytes();
    }
}
