/*
 * Builds request addresses for the painting service. getUrl yields a base address that a system
 * property can override, and getApiPath maps each API type constant to a relative path.
 */
package com.vivo.aisdk.aigc.endpoint;

import android.text.TextUtils;

import com.vivo.aisdk.aigc.AIConstant;
import com.vivo.aisdk.support.SystemPropertiesUtils;

public class ApiEndpoints {
    /**
     * This is cached after the first non-empty lookup, so a changed property is seen only in a new
     * process.
     */
    private static String debugUrl = "";

    private ApiEndpoints() {
    }

    /**
     * The default is "https:" joined to getHost(), which already starts with "//", giving a
     * complete scheme-and-host address.
     */
    public static String getUrl(int apiCode) {
        if (TextUtils.isEmpty(debugUrl)) {
            debugUrl = SystemPropertiesUtils.getSystemProperty("persist.aisdk.ir.aiPainting.debugUrl", "https:" + getHost());
        }
        return debugUrl;
    }

    public static String getApiPath(int apiCode) {
        String apiPath;
        switch (apiCode) {
            case AIConstant.ApiType.TYPE_AI_AIPAINTING_STYLES:
                apiPath = "/api/v1/styles";
                break;
            case AIConstant.ApiType.TYPE_AI_AIPAINTING_SUBMIT_TASK:
                apiPath = "/api/v1/task_submit";
                break;
            case AIConstant.ApiType.TYPE_AI_AIPAINTING_CANCEL_TASK:
                apiPath = "/api/v1/task_cancel";
                break;
            case AIConstant.ApiType.TYPE_AI_AIPAINTING_QUERY_TASK:
                apiPath = "/api/v1/task_progress";
                break;
            case AIConstant.ApiType.TYPE_AI_AIPAINTING_RETRY_TASK:
                apiPath = "/api/v1/task_retry";
                break;
            case AIConstant.ApiType.TYPE_AI_AIPAINTING_PROMPTS:
                apiPath = "/api/v1/prompts";
                break;
            // Unrecognised codes return the literal "unknown" instead of throwing.
            default:
                apiPath = "unknown";
        }
        return apiPath;
    }

    public static String getHost() {
        return "//aipainting.example";
    }
}
