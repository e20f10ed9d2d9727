package com.vivo.aisdk.http.builder;

import com.vivo.aisdk.http.support.HttpsUtils;

import java.util.HashMap;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST call whose body is one JSON string.
 */
public class PostStringRequestBuilder extends BaseRequestBuilder<PostStringRequestBuilder> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private String mJson = "";

    public PostStringRequestBuilder jsonString(String json) {
        mJson = json == null ? "" : json;
        return this;
    }

    @Override
    protected Request doBuildRequest() {
        if (isCloudVerity) {
            if (mHeaders == null) {
                mHeaders = new HashMap<>();
            }
            HttpsUtils.cloudSignature("POST", mUrl, mParams, mHeaders);
        }
        Request.Builder builder = new Request.Builder().url(mUrl).post(RequestBody.create(JSON, mJson));
        if (mTag != null) {
            builder.tag(mTag);
        }
        if (mHeaders != null) {
            builder.headers(Headers.of(mHeaders));
        }
        return builder.build();
    }
}
