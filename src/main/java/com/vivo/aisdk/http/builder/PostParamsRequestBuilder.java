package com.vivo.aisdk.http.builder;

import com.vivo.aisdk.http.support.HttpsUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;

/**
 * A POST call with the params as a form body.
 */
public class PostParamsRequestBuilder extends BaseRequestBuilder<PostParamsRequestBuilder> {
    @Override
    protected Request doBuildRequest() {
        FormBody.Builder body = new FormBody.Builder();
        if (mParams != null) {
            for (Map.Entry<String, ?> entry : ((Map<String, ?>) mParams).entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    body.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        if (isCloudVerity) {
            if (mHeaders == null) {
                mHeaders = new HashMap<>();
            }
            HttpsUtils.cloudSignature("POST", mUrl, mParams, mHeaders);
        }
        Request.Builder builder = new Request.Builder().url(mUrl).post(body.build());
        if (mTag != null) {
            builder.tag(mTag);
        }
        if (mHeaders != null) {
            builder.headers(Headers.of(mHeaders));
        }
        return builder.build();
    }
}
