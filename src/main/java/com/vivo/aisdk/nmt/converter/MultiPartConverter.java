/*
 * Converts a multipart HTTP response into a subclass-defined bean. It checks the response and HTTP
 * status the same way as the JSON converter, then reads the boundary from Content-Type, splits the
 * body into a map of parts, requires the "code" part to equal "0", and calls parseMap. SDK, server
 * and IO exceptions are rethrown unchanged, and JSONException is wrapped as a service error. Any
 * other exception is only logged, and convert returns null.
 */
package com.vivo.aisdk.nmt.converter;

import com.vivo.aisdk.exception.AISdkInnerException;
import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.http.convert.IConverter;
import com.vivo.aisdk.http.decoder.HeaderParser;
import com.vivo.aisdk.http.decoder.MultipartResponseUtil;
import com.vivo.aisdk.nmt.NmtConstant;
import com.vivo.aisdk.support.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import lombok.SneakyThrows;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;

/**
 * 解析服务端返回
 */
public abstract class MultiPartConverter<T> implements IConverter<T> {
    private final static String CODE_KEY = "code";

    /**
     * 解析具体data
     * @param map 解析出的map
     * @return 返回某bean类
     */
    protected abstract T parseMap(Map<String, Object> map) throws JSONException;

    @SneakyThrows
    @Override
    public T convert(Response response) {
        LogUtils.d("MultiPartConverter convert ");
        if (response == null || response.body() == null) {
            LogUtils.e("server response is null!");
            throw new ServerErrorException(12101, "http error, server response null");
        }

        ResponseBody body = response.body();
        if (body == null) {
            LogUtils.e("Http server error! responseBody null, plz check server!");
            throw new ServerErrorException(12101,"http error, response body is null");
        }

        int code = response.code();
        if (code != 200) {
            String msg = response.message();
            LogUtils.e("server onResponse code = " + code + ",msg = " + msg );
            ServerErrorException exception = new ServerErrorException(12100,
                    "Http error, onResponse code = " + code + ",msg = " + msg);
            if (code == 401) {
                //验签失败
                String errorMsg = body.string();
                LogUtils.e("http 401 verity error, msg  = " + errorMsg);
                exception.setCode(12102);
                exception.setMessage("Http 401 verity error, " + errorMsg);
            }
            throw exception;
        }

        Object object = null;
        try {
            InputStream responseStream = response.body().byteStream();
            String boundary = HeaderParser.getBoundary(response.headers().get("Content-Type"));

            // Without a boundary the body cannot be split into parts, so this is treated as a
            // service error.
            if (boundary == null) {
                LogUtils.e("HeaderParser boundary null");
                throw new ServerErrorException(NmtConstant.ResultCode.ERROR_NMT_HTTP_SERVICE_ERROR,"Http server error, parser boundary is null");
            }
            Map<String, Object> responseMap = MultipartResponseUtil.extractResponse(responseStream, boundary.getBytes());
            // An empty map returns null without an exception, unlike a missing code, which throws.
            if (responseMap == null || responseMap.size() == 0) {
                LogUtils.e("extractResponse null ");
                return null;
            }

            Object code1 = responseMap.get(CODE_KEY);
            Object message = responseMap.get("message");

            // The message falls back to "msg" and is used only in logs and the exception text.
            if (message == null) {
                message = responseMap.get("msg");
            }

            Object requestId = responseMap.get("requestId");
            if (code1 == null) {
                LogUtils.e("Http server error, code is null");
                throw new ServerErrorException(NmtConstant.ResultCode.ERROR_NMT_HTTP_SERVICE_ERROR, "Http server error, code is null");
            } // code不为空且不为0时错误
            else if (!"0".equals((String) code1)) {
                LogUtils.e("Http server error! code == " + code1 + ", message = " + message + ",requestId = " + requestId);
                throw new ServerErrorException(NmtConstant.ResultCode.ERROR_NMT_HTTP_SERVICE_ERROR, "http service error code = " + code1 + ", message = " + message );
            }

            object = parseMap(responseMap);
        } catch (AISdkInnerException | ServerErrorException | IOException e) {
            LogUtils.e("MultiPart Convert error! " + e);
            throw e;
        } catch (JSONException e) {
            LogUtils.e("MultiPart Convert error! " + e);
            throw new ServerErrorException(NmtConstant.ResultCode.ERROR_NMT_HTTP_SERVICE_ERROR, "service json parse error,e=" + e.getMessage());
        } catch (Exception e) {
            LogUtils.e("MultiPart Convert error! " + e);
        }
        return (T)object;
    }
}
