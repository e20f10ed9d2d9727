/*
 * Collects a call's settings through chained setters, each returning the subclass type so a chain
 * can still reach subclass methods. Sending first asks the subclass for the OkHttp request, then
 * picks a client: the shared one, or a copy of it when the call sets its own timeouts or retry.
 * enqueue hands the raw OkHttp callback back to the caller. enqueueEventRequest instead reads the
 * body as a server-sent event stream and reports to the SDK request.
 */
package com.vivo.aisdk.http.builder;

import com.vivo.aisdk.base.IEventCallback;
import com.vivo.aisdk.http.AIHttpClient;
import com.vivo.aisdk.support.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One HTTP call of the SDK: url, params, headers, timeouts; doBuildRequest makes the OkHttp
 * request and enqueue sends it on the shared client.
 */
@SuppressWarnings("unchecked")
public abstract class BaseRequestBuilder<T extends BaseRequestBuilder> {
    protected String mUrl;
    protected Object mTag;
    /**
     * Stores the caller's map reference itself, so later changes to that map show up when the
     * request is built.
     */
    protected Map<String, String> mParams;
    protected Map<String, String> mHeaders;
    protected boolean isCloudVerity;
    protected String mLogTag = "http";
    /**
     * Timeouts are in ms; zero or less keeps the shared client's 10-second value.
     */
    protected long mConnectTimeout;
    protected long mReadTimeout;
    protected long mWriteTimeout;
    protected boolean mRetryEnable;

    public T url(String url) {
        mUrl = url;
        return (T) this;
    }

    public T tag(Object tag) {
        mTag = tag;
        return (T) this;
    }

    /**
     * The values must be strings (numbers are sent as their text).
     */
    public T params(Map<String, ?> params) {
        mParams = (Map<String, String>) params;
        return (T) this;
    }

    public T headers(Map<String, String> headers) {
        mHeaders = headers;
        return (T) this;
    }

    public T cloudVerity(boolean cloudVerity) {
        isCloudVerity = cloudVerity;
        return (T) this;
    }

    public T addLogTAG(String tag) {
        mLogTag = tag;
        return (T) this;
    }

    public T connectTimeout(long timeoutMs) {
        mConnectTimeout = timeoutMs;
        return (T) this;
    }

    public T readTimeout(long timeoutMs) {
        mReadTimeout = timeoutMs;
        return (T) this;
    }

    public T writeTimeout(long timeoutMs) {
        mWriteTimeout = timeoutMs;
        return (T) this;
    }

    public T retryEnable(boolean retryEnable) {
        mRetryEnable = retryEnable;
        return (T) this;
    }

    protected abstract Request doBuildRequest();

    protected OkHttpClient buildClient() {
        OkHttpClient client = AIHttpClient.getInstance().getOkHttpClient();
        // When nothing is overridden, the shared client is used as it is, with no copy made.
        if (mConnectTimeout <= 0 && mReadTimeout <= 0 && mWriteTimeout <= 0 && !mRetryEnable) {
            return client;
        }
        // A newBuilder copy shares the shared client's connection pool and dispatcher; retry stays
        // on if the shared client already retries.
        OkHttpClient.Builder builder = client.newBuilder()
                .retryOnConnectionFailure(mRetryEnable || client.retryOnConnectionFailure());
        if (mConnectTimeout > 0) {
            builder.connectTimeout(mConnectTimeout, TimeUnit.MILLISECONDS);
        }
        if (mReadTimeout > 0) {
            builder.readTimeout(mReadTimeout, TimeUnit.MILLISECONDS);
        }
        if (mWriteTimeout > 0) {
            builder.writeTimeout(mWriteTimeout, TimeUnit.MILLISECONDS);
        }
        return builder.build();
    }

    public Call enqueue(Callback callback) {
        Request request = doBuildRequest();
        // doBuildRequest runs before logging, so the logged url is the final one the subclass
        // built.
        LogUtils.d(mLogTag, "enqueue " + request.url());
        Call call = buildClient().newCall(request);
        // The callback runs on an OkHttp thread; the returned Call lets the caller cancel it.
        call.enqueue(callback);
        return call;
    }

    /**
     * Sends the call and passes its server-sent events ("event:"/"data:" lines, a blank line ends
     * one) to the SDK request's event callback.
     */
    public Call enqueueEventRequest(final com.vivo.aisdk.base.request.Request sdkRequest) {
        final IEventCallback callback = sdkRequest.getEventCallback();
        Request request = doBuildRequest();
        Call call = buildClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures go through sdkRequest, which drops them once cancelled and falls back
                // to the plain callback when there is no event callback.
                sdkRequest.onFailure(12100, "http error, " + e.getMessage(), mTag, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful() || response.body() == null) {
                    sdkRequest.onFailure(12100, "http error, code = " + response.code(), mTag, null);
                    response.close();
                    return;
                }
                // Without an event callback the body is never read, and a cancelled request is
                // closed without onOpen.
                if (callback == null || sdkRequest.isCancel()) {
                    response.close();
                    return;
                }
                callback.onOpen(mTag, null);
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream(), "UTF-8"));
                try {
                    String event = null;
                    StringBuilder data = new StringBuilder();
                    String line;
                    // Cancel is checked before each line, so a cancel stops reading at the next
                    // line and onClosed is not called.
                    while ((line = reader.readLine()) != null && !sdkRequest.isCancel()) {
                        if (line.isEmpty()) {
                            if (data.length() > 0) {
                                // For example, "event: msg", "data: a", "data: b", "" give one
                                // onEvent with event "msg" and data "a\nb"; a blank line with no
                                // data only resets the event name.
                                callback.onEvent(null, event, data.toString(), null);
                            }
                            event = null;
                            data.setLength(0);
                        } else if (line.startsWith("event:")) {
                            // substring(6) drops "event:", and trim removes the space after it.
                            event = line.substring(6).trim();
                        } else if (line.startsWith("data:")) {
                            if (data.length() > 0) {
                                data.append('\n');
                            }
                            data.append(line.substring(5).trim());
                        }
                    }
                    // A last event with no blank line after it is still sent when the stream ends.
                    if (data.length() > 0 && !sdkRequest.isCancel()) {
                        callback.onEvent(null, event, data.toString(), null);
                    }
                    if (!sdkRequest.isCancel()) {
                        callback.onClosed(null);
                    }
                } catch (IOException e) {
                    // A read error after onOpen is reported as a failure, and onClosed is then not
                    // called.
                    if (!sdkRequest.isCancel()) {
                        sdkRequest.onFailure(12100, "http error, " + e.getMessage(), mTag, null);
                    }
                } finally {
                    // Closing the response on every path releases the connection.
                    response.close();
                }
            }
        });
        return call;
    }
}
