/*
 * Builds request parameter maps for NMT HTTP calls: addCommonParams fills a caller-supplied map
 * with device, app and network fields from HttpParamsUtils and SdkGlobalHolder, and
 * buildMultiParams packs a header map as one JSON string beside a file under fixed keys.
 */
package com.vivo.aisdk.nmt.config;

import android.os.Build;

import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.support.HttpParamsUtils;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.MapUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NmtHttpParams {

    private static final String TAG = "NmtHttpParamsUtils";

    /**
     * 添加公共请求参数
     * @param parameters Map<String,String>
     */
    public static void addCommonParams(Map<String, ? super String> parameters) {
        if (parameters == null) {
            return;
        }
        // Filtering runs before any field is added, so it only acts on what the caller passed in.
        MapUtils.filterSdkInnerKeys(parameters);

        //imei
        String imei = HttpParamsUtils.getImeiParams();
        // Map.put replaces any caller value under these keys; only userId, appId and app below
        // keep a value the caller already supplied.
        parameters.put("imei", imei);
        //em
        parameters.put("em", HttpParamsUtils.getVaid());
        //手机机型
        String model = HttpParamsUtils.getModel();
        parameters.put("model", model);

        //手机产品名
        String product = HttpParamsUtils.getProduct();
        parameters.put("product", product);

        //deviceType
        String deviceType = HttpParamsUtils.getDeviceType();
        parameters.put("deviceType", deviceType);

        //elapsedtime
        String elapsedtime = HttpParamsUtils.getElapsedTime();
        parameters.put("elapsedtime", elapsedtime);

        //av
        String av = HttpParamsUtils.getSDKVersionCode();
        parameters.put("av", av);

        //an（sdk版本名）
        String an = HttpParamsUtils.getSDKVersionName();
        parameters.put("an", an);

        //cs
        parameters.put("cs", "0");

        //sysVer
        String sysVer = HttpParamsUtils.getSoftwareVersion();
        parameters.put("sysVer", sysVer);

        //appVersion
        String appVersion = HttpParamsUtils.getAppVersionCode();
        parameters.put("appVersion", appVersion);

        //appVer
        String appVer = HttpParamsUtils.getAppVersionName();
        parameters.put("appVer", appVer);

        //appPkgName
        String appPkgName = HttpParamsUtils.getPackageName();
        parameters.put("appPkgName", appPkgName);

        //netType
        String netType = HttpParamsUtils.getNetworkType();
        parameters.put("netType", netType);

        //screensize
        String screensize = HttpParamsUtils.getScreenSize();
        parameters.put("screensize", screensize);

        // 当外部没有传入时，使用全局配置的值
        if (!parameters.containsKey("userId")) {
            parameters.put("userId", SdkGlobalHolder.getInstance().getUserId());
        }

        if (!parameters.containsKey("appId")) {
            parameters.put("appId", SdkGlobalHolder.getInstance().getAppId());
        }

        if (!parameters.containsKey("app")) {
            parameters.put("app", SdkGlobalHolder.getInstance().getPackageName());
        }

        //oaid相关
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && HttpParamsUtils.isSupportIdentifier()) {
            parameters.put("oaid", HttpParamsUtils.getOaid());

            parameters.put("vaid", HttpParamsUtils.getVaid());
        }
    }


    //region 多参
    public static Map<String, Object> buildMultiParams(Map<String, ?> headers, File file) {

        // A null header map returns null without building anything, so callers must null-check the
        // result.
        if (headers == null) {
            LogUtils.d(TAG, "getMultiParams, params is null !");
            return null;
        } else {
            Map<String, Object> params = new HashMap<>();
            try {
                // JSONObject(Map) turns a map such as {from=en} into the text {"from":"en"},
                // stored under "params"; the file goes under "image" without a check, so it may be
                // null.
                String jsonStr = new JSONObject(headers).toString();
                params.put("params", jsonStr);
                params.put("image", file);
                LogUtils.d("httpparams", "params:" + params.toString());
                return params;
            } catch (Exception e) {
                LogUtils.e(TAG, "getMultiParams, params change json error !");
                return null;
            }
        }
    }
}
