/*
 * Fills a response from a JSON string. Once the string parses, version, id and type are copied.
 * Either the data is stored with code 0, or a non-zero code is set with a prefixed message.
 */
package com.vivo.aisdk.cv.local.api;

import android.text.TextUtils;

import com.vivo.aisdk.cv.local.internal.ApiResponse;
import com.vivo.aisdk.cv.local.util.LogUtils2;

import org.json.JSONObject;

public class VisionResult extends ApiResponse {

    /**
     * Null or empty input returns without setting anything; any exception while parsing sets code
     * 100002 and a fixed message.
     */
    public void setVisionInfo(String visionInfo) {
        if (TextUtils.isEmpty(visionInfo)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(visionInfo);
            String ver = jsonObject.optString("ver");
            int respId = jsonObject.optInt("id");
            // A missing or non-numeric code falls back to 100009, so a body without a code is
            // reported as an error.
            int code = jsonObject.optInt("code", 100009);
            String msg = jsonObject.optString("msg");
            String type = jsonObject.optString("type");
            String data = jsonObject.optString("data");
            setVer(ver);
            setRespId(respId);
            setType(type);
            if (TextUtils.equals(type, "imageClassify") && code != 0 && !TextUtils.isEmpty(data)) {
                // imageClassify with non-empty data is treated as success regardless of its code
                code = 0;
                msg = "succcess";
            }
            // On error the data is not stored; e.g. {"code":5,"msg":"x"} gives code 5 and message
            // "remote server error: x".
            if (code != 0) {
                setCode(code);
                setMsg("remote server error: " + msg);
            } else {
                setCode(0);
                setMsg(msg);
                setData(data);
            }
        } catch (Exception e) {
            LogUtils2.logError("VisionResult", "setVisionInfo parse e = " + e);
            setCode(100002);
            setMsg("parse vision info error");
        }
    }
}
