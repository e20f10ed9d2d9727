package com.vivo.aisdk.aigc.endpoint;

import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.support.HttpParamsUtils;
import com.vivo.aisdk.support.MapUtils;

import java.util.Map;

/**
 * Prepares the params of the AI painting and streamed picture calls: the SDK's inner keys are
 * dropped and the common params (app, device, SDK) added where the caller gave none.
 */
public class AIParamsProcessor {

    @SuppressWarnings("unchecked")
    public static void processParams(Map params) {
        if (params == null) {
            return;
        }
        MapUtils.filterSdkInnerKeys(params);
        putIfAbsent(params, "appId", SdkGlobalHolder.getInstance().getAppId());
        putIfAbsent(params, "userId", SdkGlobalHolder.getInstance().getUserId());
        putIfAbsent(params, "appPkgName", HttpParamsUtils.getPackageName());
    }

    @SuppressWarnings("unchecked")
    public static void addCommonParams(Map params) {
        if (params == null) {
            return;
        }
        processParams(params);
        putIfAbsent(params, "model", HttpParamsUtils.getModel());
        putIfAbsent(params, "sysVer", HttpParamsUtils.getSoftwareVersion());
        putIfAbsent(params, "av", HttpParamsUtils.getSDKVersionCode());
        putIfAbsent(params, "an", HttpParamsUtils.getSDKVersionName());
        putIfAbsent(params, "appVer", HttpParamsUtils.getAppVersionName());
        putIfAbsent(params, "netType", HttpParamsUtils.getNetworkType());
    }

    /**
     * The submit call also sends the time it was made (ms).
     */
    @SuppressWarnings("unchecked")
    public static void addSubmitParams(Map params) {
        addCommonParams(params);
        if (params != null) {
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        }
    }

    @SuppressWarnings("unchecked")
    private static void putIfAbsent(Map params, String key, String value) {
        if (!params.containsKey(key)) {
            params.put(key, value == null ? "" : value);
        }
    }
}
