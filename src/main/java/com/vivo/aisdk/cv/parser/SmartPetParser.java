/*
 * Turns a pet-recognition reply into a PicRecommendResult. The "verticals" array feeds its
 * constructor, and then logId, requestId and message are set on the result, along with totalStat
 * as text when it is present.
 */
package com.vivo.aisdk.cv.parser;

import com.vivo.aisdk.cv.model.PicRecommendResult;
import com.vivo.aisdk.support.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 宠物业务返回解析器
 */
public class SmartPetParser extends BaseConverter {

    @Override
    protected Object parseJson(JSONObject source) {
        return parseSmartPet(source);
    }

    /**
     * 解析宠物业务数据
     * @param data 需要解析的数据，包含logId、requestId、verticals、message和totalStat字段
     * @return 业务方对应的bean类
     */
    protected PicRecommendResult parseSmartPet(JSONObject data) {
        String logId = data.optString("logId");
        String requestId = data.optString("requestId");
        JSONArray verticalsArray = data.optJSONArray("verticals");
        PicRecommendResult result;
        // A missing array, or any exception thrown while building from it, falls back to an empty
        // PicRecommendResult. The ids and message are still attached, so the method returns a
        // non-null result.
        if (verticalsArray == null) {
            LogUtils.i("smartPet server return null");
            result = new PicRecommendResult();
        } else {
            try {
                result = new PicRecommendResult(verticalsArray);
            } catch (Exception e) {
                LogUtils.e("smartPet parse error, return null", e);
                result = new PicRecommendResult();
            }
        }
        // optString supplies "" for a missing logId, requestId or message.
        result.setLogId(logId);
        result.setRequestId(requestId);
        String message = data.optString("message");
        JSONObject totalStat = data.optJSONObject("totalStat");
        result.setMessage(message);
        // totalStat is copied only when it is a JSON object; otherwise setTotalStat is never
        // called.
        if (totalStat != null) {
            result.setTotalStat(totalStat.toString());
        }
        return result;
    }
}
