/*
 * Turns an ApiRequest into the VisionInfo or VisionInfoV2 object handed to the vision service. The
 * bitmap and bytes are copied across, and the remaining fields are packed into a JSON string set
 * through setText. The caller identity values in that JSON come from LocalVisionGlobals, not from
 * the request's own appId, appKey, fp or user fields. Both methods return null for a null request,
 * and also when any exception is thrown while the object is built.
 */
package com.vivo.aisdk.cv.local.internal;

import com.vivo.aisdk.cv.local.LocalVisionGlobals;
import com.vivo.aisdk.cv.local.util.LogUtils2;
import com.vivo.aiservice.cv.VisionInfo;
import com.vivo.aiservice.cv.VisionInfoV2;

import org.json.JSONObject;

public class DataConverter {
    private static final String tag = "DataCovert";

    private DataConverter() {
    }

    /**
     * Builds a VisionInfo of type 0. The JSON text is serialized before appKey is replaced with
     * *** for the log line, so the service still receives the real key.
     */
    public static VisionInfo toVisionInfo(ApiRequest req) {
        if (req == null) {
            return null;
        }
        try {
            VisionInfo visionInfo = new VisionInfo();
            visionInfo.setType(0);
            visionInfo.setBitmap(req.getBitmap());
            visionInfo.setData(req.getByteArray());

            // JSONObject.put with a null value removes the key. A request with null type, data or
            // extras therefore produces JSON that omits those keys. timeout stays 0 unless
            // setTimeout was called.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ver", 1); //版本号，写死1
            jsonObject.put("id", req.getReqId());
            jsonObject.put("pid", LocalVisionGlobals.getPid());
            jsonObject.put("userAppid", LocalVisionGlobals.getAppId());
            jsonObject.put("appKey", LocalVisionGlobals.getAppKey());
            jsonObject.put("fp", LocalVisionGlobals.getPhone());
            jsonObject.put("userPkg", LocalVisionGlobals.getUserPkg());
            jsonObject.put("userVer", LocalVisionGlobals.getUserVer());
            jsonObject.put("userVerCode", LocalVisionGlobals.getUserVerCode());
            jsonObject.put("type", req.getType());
            jsonObject.put("timeout", req.getTimeout());
            jsonObject.put("data", req.getData());
            jsonObject.put("extras", req.getExtras());
            // This string is fixed here. The appKey overwrite below changes only the logged copy,
            // so this step must stay ahead of it.
            String info =  jsonObject.toString();
            visionInfo.setText(info);
            // 日志中不输出appKey明文
            jsonObject.put("appKey", "***");
            LogUtils2.logDebug(tag, "covertReqData visionInfo.info =" + jsonObject);
            return visionInfo;
        } catch (Exception e) {
            LogUtils2.logError(tag, "covertReqData req " + req.toString() + "error e = " + e);
            return null;
        }

    }

    /**
     * Produces the same JSON text as toVisionInfo. The object differs only in having type 2 and a
     * threshold of 614400, set before the image data.
     */
    public static VisionInfoV2 toVisionInfoV2(ApiRequest req) {
        if (req == null) {
            return null;
        }
        try {
            VisionInfoV2 visionInfoV2 = new VisionInfoV2();
            visionInfoV2.setType(2);
            visionInfoV2.setThreshold(614400);
            visionInfoV2.setBitmap(req.getBitmap());
            visionInfoV2.setData(req.getByteArray());

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ver", 1); //版本号，写死1
            jsonObject.put("id", req.getReqId());
            jsonObject.put("pid", LocalVisionGlobals.getPid());
            jsonObject.put("userAppid", LocalVisionGlobals.getAppId());
            jsonObject.put("appKey", LocalVisionGlobals.getAppKey());
            jsonObject.put("fp", LocalVisionGlobals.getPhone());
            jsonObject.put("userPkg", LocalVisionGlobals.getUserPkg());
            jsonObject.put("userVer", LocalVisionGlobals.getUserVer());
            jsonObject.put("userVerCode", LocalVisionGlobals.getUserVerCode());
            jsonObject.put("type", req.getType());
            jsonObject.put("timeout", req.getTimeout());
            jsonObject.put("data", req.getData());
            jsonObject.put("extras", req.getExtras());
            String info =  jsonObject.toString();
            visionInfoV2.setText(info);
            // 日志中不输出appKey明文
            jsonObject.put("appKey", "***");
            LogUtils2.logDebug(tag, "covertReqData visionInfo.info =" + jsonObject);
            return visionInfoV2;
        } catch (Exception e) {
            LogUtils2.logError(tag, "covertReqData req " + req.toString() + "error e = " + e);
            return null;
        }

    }

}
