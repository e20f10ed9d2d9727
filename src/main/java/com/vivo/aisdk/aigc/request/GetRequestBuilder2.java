/*
 * Builds an OkHttp GET Request: every parameter is appended to the base URL as a query string,
 * optional cloud signing runs on the finished URL and the parameters, and then the headers and tag
 * are attached. Signing has to come after the query string is complete and before Headers.of, so
 * that its input covers the full URL and any headers it puts in mHeaders are copied into the
 * request.
 */
package com.vivo.aisdk.aigc.request;

import com.vivo.aisdk.http.builder.BaseRequestBuilder;
import com.vivo.aisdk.http.support.HttpsUtils;
import com.vivo.aisdk.support.LogUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

/**
 * GET请求构造，参数经URL编码后拼接到url，需要时进行云端签名
 */
public class GetRequestBuilder2 extends BaseRequestBuilder<GetRequestBuilder2> {
    public GetRequestBuilder2() {
    }

    /**
     * <b>根据该builder创建具体网络请求的Request</b>
     *
     * @return 实现具体HTTP层的Request
     */
    @Override
    protected Request doBuildRequest() {
        Request.Builder builder = new Request.Builder();

        if (null != mTag) {
            builder.tag(mTag);
        }
        StringBuilder paramsAppendUrl = new StringBuilder();
        paramsAppendUrl.append(mUrl);
        Map<String, String> params = mParams;
        if (null != params && !params.isEmpty()) {
            paramsAppendUrl.append("?");
            // Values are URL-encoded as UTF-8 but keys are not; the order follows the map's
            // iteration order. If encoding throws, the raw value is appended.
            for (String key : mParams.keySet()) {
                String value = mParams.get(key);
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (Exception e) {
                    LogUtils.w(e.getMessage());
                }
                paramsAppendUrl.append(key).append("=").append(value).append("&");
            }
            // Removes the trailing "&", so params {a="x y", b="1"} on base URL U become
            // U?a=x+y&b=1, in map order.
            paramsAppendUrl = paramsAppendUrl.deleteCharAt(paramsAppendUrl.length() - 1);
        }

        if (isCloudVerity) {
            if (mHeaders == null) {
                mHeaders = new HashMap<>();
            }
            HttpsUtils.cloudSignature("GET", paramsAppendUrl.toString(), mParams, mHeaders);
        }

        if (null != mHeaders) {
            builder.headers(Headers.of(mHeaders));
        }

        return builder.url(paramsAppendUrl.toString()).build();
    }
}
