/*
 * Maps the named parts of an image-translation multipart response into an ImgTranResult. Each
 * known key fills one field, image parts are taken only as raw bytes, and unknown keys are logged
 * and ignored. MultiPartConverter has already checked that the "code" part is "0" before this
 * runs.
 */
package com.vivo.aisdk.nmt.converter;

import com.vivo.aisdk.nmt.bean.ImgTranResult;
import com.vivo.aisdk.support.LogUtils;

import java.util.Map;

/**
 * 解析服务端返回
 */
public class ImgTranConverter extends MultiPartConverter {
    private final static String CODE_KEY = "code";
    private final static String REQUEST_ID_KEY = "requestId";
    private final static String TEXT_KEY = "text";
    private final static String IMG_KEY = "img";
    private final static String IMG_OVERLAY_KEY = "imgOverlay";
    private final static String TOTAL_STAT_KEY = "totalStat";


    @Override
    protected Object parseMap(Map map) {
        return parseResult(map);
    }

    protected ImgTranResult parseResult(Map<String, Object> responseMap) {
        if (responseMap == null) {
            return null;
        }
        ImgTranResult result = new ImgTranResult();
        // Key order does not matter, and fields whose keys are absent keep their defaults.
        for (String key : responseMap.keySet()) {
            if (key == null) {
                continue;
            }
            switch (key) {
                case CODE_KEY:
                    // A non-String value here throws ClassCastException, which
                    // MultiPartConverter's generic catch logs before returning null.
                    result.code = (String) responseMap.get(key);
                    break;
                case REQUEST_ID_KEY:
                    result.requestId = (String) responseMap.get(key);
                    break;
                case IMG_KEY:
                    Object img = responseMap.get(key);
                    // Image parts that are not byte arrays are dropped silently, leaving the field
                    // unset.
                    if (img instanceof byte[]) {
                        result.img = (byte[]) img;
                    }
                    break;
                case IMG_OVERLAY_KEY:
                    Object imgOverlay = responseMap.get(key);
                    if (imgOverlay instanceof byte[]) {
                        result.imgOverlay = (byte[]) imgOverlay;
                    }
                    break;
                case TEXT_KEY:
                    result.textJson = (String) responseMap.get(key);
                    break;
                case TOTAL_STAT_KEY:
                    result.totalStat = (String)responseMap.get(key);
                    break;
                default:
                    LogUtils.i("Response key is " + key + " value = " + responseMap.get(key));
            }
        }
        return result;
    }
}
