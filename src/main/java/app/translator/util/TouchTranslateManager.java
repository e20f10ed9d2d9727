/*
 * Sends a bitmap for translation through the frame obtained from NmtManager, and cancels such
 * requests by id. translateImage packs the languages, source, service type and request id, with
 * compression and recycling options, into a parameter map and hands it, the callback and a 30000L
 * value to the frame's translateImg.
 */
package app.translator.util;

import android.graphics.Bitmap;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.nmt.NmtFrame;

import java.util.HashMap;
import java.util.Map;

/**
 * 触译管理类
 */
public class TouchTranslateManager {

    private NmtManager sdk = null;
    private long lastTime = 0;

    public TouchTranslateManager() {
        sdk = NmtManager.getInstance();
    }

    /**
     * 翻译图片
     *
     * @param img         图片
     * @param from        源语言
     * @param to          目标语言
     * @param requestId   请求Id
     * @param translateType  翻译类型
     * @param fr          来源
     * @param translateImageCallback 回调
     * @return 翻译任务Id
     */
    public String translateImage(Bitmap img, String from, String to, String requestId, String translateType, String fr, AISdkApiCallback translateImageCallback)
    {
        // A null img throws here, outside the try, rather than yielding an empty string.
        LogUtils2.debug("TouchAiSdkManager", "translateImg " + "width:--" + img.getWidth() + "--height:" + img.getHeight() + "--size：" + img.getAllocationByteCount()
                + "--from：" + from + "--to:" + to + "--requestId:" + requestId + "--translateMode：" + translateType + "--fr:" + fr);

        // Three outcomes: the frame's own return value, an empty string when the call throws, or
        // requestId unchanged when NmtManager or its frame is null.
        NmtFrame sdkFrame = null;
        try {
            if(sdk!= null){
                sdkFrame = sdk.getFrame();
                if(sdkFrame!= null){
                    Map params = new HashMap();
                    params.put("from", from);
                    params.put("to", to);
                    params.put("fr", fr);
                    params.put("service", translateType);
                    params.put("requestId", requestId);
                    params.put( "_AISDK_INNER_compressSize", ""+img.getWidth());
                    params.put( "_AISDK_INNER_compressQuality", "65");
                    params.put( "_AISDK_INNER_recycleImage", "true");
                    return sdkFrame.translateImg(img, translateImageCallback, 30000L, null, params);
                }
            }
        } catch (Exception e) {
            return "";
        }
        return requestId;
    }

    /**
     * Does nothing when NmtManager or its frame is null; the frame is fetched again on each call.
     */
    public void cancelTranslate(String requestId) {
        NmtFrame sdkFrame = null;
        if(sdk!= null){
            sdkFrame = sdk.getFrame();
            if(sdkFrame!= null){
                sdkFrame.cancelRequest(requestId);
            }
        }
    }
}
