package com.vivo.aisdk.aigc.endpoint;

import android.text.TextUtils;

import com.vivo.aisdk.support.SystemPropertiesUtils;

public class ApiEndpoints {
    private static String debugUrl = "";

    private ApiEndpoints() {
    }

    /**
     * apiCode is ignored, so every code gets the same base URL. The system property wins over
     * "https:" plus the host. The value is cached once non-empty; while empty, it is read again on
     * each call.
     */
    public static String getUrl(int apiCode) {
        if (TextUtils.isEmpty(debugUrl)) {
            debugUrl = SystemPropertiesUtils.getSystemProperty("persist.aisdk.ir.aiPainting.debugUrl", "https:" + getHost());
        }
        return debugUrl;
    }

    /**
     * Unknown codes return "unknown" instead of throwing.
     */
    public static String getApiPath(int apiCode) {
        String apiPath;
        switch (apiCode) {
            case 1201:
                apiPath = "/api/v1/styles";
                break;
            case 1202:
                apiPath = "/api/v1/task_submit";
                break;
            case 1203:
                apiPath = "/api/v1/task_cancel";
                break;
            case 1204:
                apiPath = "/api/v1/task_progress";
                break;
            case 1205:
                apiPath = "/api/v1/task_retry";
                break;
            case 1210:
                apiPath = "/api/v1/prompts";
                break;
            default:
                apiPath = "unknown";
        }
        return apiPath;
    }

    public static String getHost() {
        // Protocol-relative, which is why getUrl prefixes "https:".
        return "//aipainting.example";
    }
}
