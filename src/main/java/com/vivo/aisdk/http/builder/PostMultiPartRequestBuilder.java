package com.vivo.aisdk.http.builder;

import com.vivo.aisdk.http.support.HttpsUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A multipart POST call: String values are form fields, a File or byte[] is a file part.
 */
public class PostMultiPartRequestBuilder extends BaseRequestBuilder<PostMultiPartRequestBuilder> {
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");
    private Map<String, Object> mMultiParams;

    public PostMultiPartRequestBuilder multiParams(Map<String, Object> multiParams) {
        mMultiParams = multiParams;
        return this;
    }

    @Override
    protected Request doBuildRequest() {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, String> signed = new HashMap<>();
        boolean hasPart = false;
        if (mMultiParams != null) {
            for (Map.Entry<String, Object> entry : mMultiParams.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof File) {
                    File file = (File) value;
                    body.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(OCTET, file));
                    hasPart = true;
                } else if (value instanceof byte[]) {
                    body.addFormDataPart(entry.getKey(), entry.getKey(), RequestBody.create(OCTET, (byte[]) value));
                    hasPart = true;
                } else if (value != null) {
                    body.addFormDataPart(entry.getKey(), String.valueOf(value));
                    signed.put(entry.getKey(), String.valueOf(value));
                    hasPart = true;
                }
            }
        }
        if (!hasPart) {
            body.addFormDataPart("params", "{}");
        }
        if (isCloudVerity) {
            if (mHeaders == null) {
                mHeaders = new HashMap<>();
            }
            HttpsUtils.cloudSignature("POST", mUrl, signed, mHeaders);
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
