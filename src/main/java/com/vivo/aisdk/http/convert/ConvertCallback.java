package com.vivo.aisdk.http.convert;

import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.exception.AISdkInnerException;
import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.support.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Answers the SDK request of an HTTP call: the converted body on success, the error code of a
 * failed call (12100 network/HTTP error) or of a bad answer.
 */
public class ConvertCallback implements Callback {
    public static final int ERROR_HTTP = 12100;

    private final IConverter mConverter;
    private final Request mRequest;

    public ConvertCallback(IConverter converter, Request request) {
        mConverter = converter;
        mRequest = request;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtils.e("ConvertCallback", "http failure " + e);
        if (mRequest != null) {
            mRequest.onError(ERROR_HTTP, "http error, " + e.getMessage());
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (mRequest == null || mRequest.isCancel()) {
            response.close();
            return;
        }
        try {
            Object result = mConverter.convert(response);
            mRequest.onSuccess(result);
        } catch (ServerErrorException e) {
            mRequest.onError(e.getCode(), e.getMessage());
        } catch (AISdkInnerException e) {
            mRequest.onError(e.getCode(), e.getMessage());
        } catch (Exception e) {
            LogUtils.e("ConvertCallback", "convert error " + e);
            mRequest.onError(ERROR_HTTP, "http error, " + e.getMessage());
        } finally {
            response.close();
        }
    }
}
