/*
 * Holds one lazily built OkHttp client with 10-second connect, read and write timeouts, and hands
 * out new call builders. The builders send on this client, or on a copy made from it when a call
 * sets its own timeouts or retry.
 */
package com.vivo.aisdk.http;

import com.vivo.aisdk.http.builder.GetRequestBuilder;
import com.vivo.aisdk.http.builder.PostMultiPartRequestBuilder;
import com.vivo.aisdk.http.builder.PostParamsRequestBuilder;
import com.vivo.aisdk.http.builder.PostStringRequestBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The SDK's one OkHttp client, and the builders of its calls.
 */
public class AIHttpClient {
    /**
     * volatile so that the double-checked lock never publishes a half-built instance.
     */
    private static volatile AIHttpClient sInstance;
    private final OkHttpClient mOkHttpClient;

    private AIHttpClient() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    public static AIHttpClient getInstance() {
        if (sInstance == null) {
            synchronized (AIHttpClient.class) {
                if (sInstance == null) {
                    sInstance = new AIHttpClient();
                }
            }
        }
        return sInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * Each factory returns a new builder, so no two calls share a builder.
     */
    public static GetRequestBuilder get() {
        return new GetRequestBuilder();
    }

    public static PostParamsRequestBuilder post() {
        return new PostParamsRequestBuilder();
    }

    public static PostStringRequestBuilder postString() {
        return new PostStringRequestBuilder();
    }

    public static PostMultiPartRequestBuilder postMultiPart() {
        return new PostMultiPartRequestBuilder();
    }
}
