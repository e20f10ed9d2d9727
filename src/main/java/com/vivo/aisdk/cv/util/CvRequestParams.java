package com.vivo.aisdk.cv.util;

import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.support.HttpParamsUtils;
import com.vivo.aisdk.support.MapUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The common params of the online vision calls (device, app, SDK), as a map or as a query.
 */
public class CvRequestParams {

    private static Map<String, String> commonParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("imei", HttpParamsUtils.getImeiParams());
        params.put("em", HttpParamsUtils.getVaid());
        params.put("model", HttpParamsUtils.getModel());
        params.put("product", HttpParamsUtils.getProduct());
        params.put("sysVer", HttpParamsUtils.getSoftwareVersion());
        params.put("av", HttpParamsUtils.getSDKVersionCode());
        params.put("an", HttpParamsUtils.getSDKVersionName());
        params.put("appVersion", HttpParamsUtils.getAppVersionCode());
        params.put("appVer", HttpParamsUtils.getAppVersionName());
        params.put("appPkgName", HttpParamsUtils.getPackageName());
        params.put("netType", HttpParamsUtils.getNetworkType());
        params.put("elapsedtime", HttpParamsUtils.getElapsedTime());
        params.put("appId", SdkGlobalHolder.getInstance().getAppId());
        params.put("userId", SdkGlobalHolder.getInstance().getUserId());
        return params;
    }

    /**
     * Drops the SDK's inner keys and adds the common params; the caller's own values are kept.
     */
    @SuppressWarnings("unchecked")
    public static void addCommonParams(Map params) {
        if (params == null) {
            return;
        }
        MapUtils.filterSdkInnerKeys(params);
        for (Map.Entry<String, String> entry : commonParams().entrySet()) {
            if (!params.containsKey(entry.getKey())) {
                params.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
    }

    /**
     * As addCommonParams, plus the screen size and country.
     */
    @SuppressWarnings("unchecked")
    public static void addCommonParamsV2(Map params) {
        addCommonParams(params);
        if (params != null) {
            params.put("screensize", HttpParamsUtils.getScreenSize());
            params.put("countryCode", HttpParamsUtils.getCountryISO());
        }
    }

    public static void putCommonParams(Map params) {
        addCommonParams(params);
    }

    /**
     * The common params as a query that opens with '?', e.g. "?imei=&model=..".
     */
    public static void getCommonParams(StringBuilder sb) {
        sb.append("?");
        appendCommonParams(sb);
    }

    /**
     * The common params as "k=v&k=v" (values URL-encoded).
     */
    public static void appendCommonParams(StringBuilder sb) {
        boolean first = true;
        for (Map.Entry<String, String> entry : commonParams().entrySet()) {
            if (!first) {
                sb.append("&");
            }
            first = false;
            sb.append(entry.getKey()).append("=").append(encode(entry.getValue()));
        }
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Multipart params: the params as one JSON field "params" and the picture as "image".
     */
    public static Map<String, Object> getRequestParams(Map params, File file) {
        Map<String, Object> out = new HashMap<>();
        out.put("params", new JSONObject(params == null ? new HashMap() : params).toString());
        if (file != null) {
            out.put("image", file);
        }
        return out;
    }

    /**
     * Multipart params of a streamed call: each param its own field, the picture (if any) as
     * "image".
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getStreamRequestParams(Map params, File file) {
        Map<String, Object> out = new HashMap<>();
        if (params != null) {
            addCommonParams(params);
            for (Object key : params.keySet()) {
                Object value = params.get(key);
                if (key != null && value != null) {
                    out.put(String.valueOf(key), String.valueOf(value));
                }
            }
        }
        if (file != null) {
            out.put("image", file);
        }
        return out;
    }
}
