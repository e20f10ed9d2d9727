package com.vivo.aisdk.http.support;

import android.net.Uri;

import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.unifiedauth.AuthSigException;
import com.vivo.aisdk.unifiedauth.AuthSigner;

import java.util.HashMap;
import java.util.Map;

public class HttpsUtils {
    /**
     * Signs a cloud-verified request with the app's id and key: the gateway headers go into
     * headers. The query params of the url are signed (GET); for other methods the given params.
     */
    public static void cloudSignature(String method, String url, Map<String, ?> params, Map<String, String> headers) {
        try {
            Uri uri = Uri.parse(url);
            Map<String, String> query = new HashMap<>();
            if ("GET".equals(method)) {
                for (String name : uri.getQueryParameterNames()) {
                    query.put(name, uri.getQueryParameter(name));
                }
            } else if (params != null) {
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    if (entry.getValue() instanceof String) {
                        query.put(entry.getKey(), (String) entry.getValue());
                    }
                }
            }
            String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
            AuthSigner.sign(SdkGlobalHolder.getInstance().getAppId(), SdkGlobalHolder.getInstance().getAppKey(),
                    method, path, query, headers);
        } catch (AuthSigException e) {
            LogUtils.e("HttpsUtils", "cloudSignature error " + e.getMessage());
        } catch (Exception e) {
            LogUtils.e("HttpsUtils", "cloudSignature error " + e);
        }
    }
}
