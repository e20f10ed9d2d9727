/*
 * Builds the JSON request headers sent with vision calls. buildVisionInfo packs a bitmap and a
 * JSON text header into a VisionInfo, and buildFileData builds a similar header around a file
 * path. Both stamp a random id from generateRequestId and the pid and app id from SdkGlobalHolder.
 * When a global context exists, they also add the caller's package name and version name.
 */
package com.vivo.aisdk.cv.bean;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.fbe.FbeCompat;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.PackageUtils;
import com.vivo.aiservice.cv.VisionInfo;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class VisionDataUtils {
    private static final String TAG = "DataParserUtils";

    /**
     * The info text carries version 1, a fresh id, the request type and the timeout, and the
     * VisionInfo type is set to 0.
     */
    public static VisionInfo buildVisionInfo(Bitmap bitmap,String type, String data, Map<String, Object> params, long timeout) {
        VisionInfo visionInfo = new VisionInfo();
        visionInfo.setType(0);
        visionInfo.setBitmap(bitmap);
        JSONObject obj = new JSONObject();
        try {
            obj.put("ver", 1);
            obj.put("id", generateRequestId());
            obj.put("pid", SdkGlobalHolder.getInstance().getPid());
            obj.put("userAppid", SdkGlobalHolder.getInstance().getAppId());
            if (FbeCompat.getGlobalContext() != null) {
                obj.put("userPkg", FbeCompat.getGlobalContext().getPackageName());
                obj.put("userVer", PackageUtils.getVersionName(FbeCompat.getGlobalContext()));
            }
            obj.put("type", type);
            obj.put("timeout", timeout);
            // An explicit data string takes precedence. The params map is serialized only when
            // data is empty or null, and when both are empty the "data" key is left out.
            if (TextUtils.isEmpty(data)) {
                data = mapToJson(params);
            }
            if (!TextUtils.isEmpty(data)) {
                obj.put("data", data);
            }
        } catch (JSONException e) {
            // A JSON failure is only logged, so the VisionInfo still receives whatever fields were
            // written before it.
            LogUtils.e(TAG, "buildVisionInfo parse json error! ");
        }
        visionInfo.setText(obj.toString());
        LogUtils.d(TAG, "buildVisionInfo visionInfo.info==" + visionInfo.getText());
        return visionInfo;
    }

    public static String buildFileData(String filePath) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("filepath", filePath);
            obj.put("ver", 1);
            obj.put("id", generateRequestId());
            obj.put("pid", SdkGlobalHolder.getInstance().getPid());
            obj.put("userAppid", SdkGlobalHolder.getInstance().getAppId());
            if (FbeCompat.getGlobalContext() != null) {
                obj.put("userPkg", FbeCompat.getGlobalContext().getPackageName());
                obj.put("userVer", PackageUtils.getVersionName(FbeCompat.getGlobalContext()));
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "buildData parse json error! ");
        }
        return obj.toString();
    }

    public static String mapToJson(Map<String, Object> params) {
        // A null map gives null, which buildVisionInfo treats as no data.
        return params == null ? null : new JSONObject(params).toString();
    }

    public static int generateRequestId() {
        int requestId = UUID.randomUUID().toString().hashCode();
        // Negative hashes are negated; for example, -42 becomes 42.
        return requestId < 0 ? -requestId : requestId;
    }
}
