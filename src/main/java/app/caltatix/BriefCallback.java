package app.caltatix;

import com.vivo.aibrief.service.AIBriefResult;

/**
 * Brief回调
 */
public interface BriefCallback {

    /**
     * 返回处理结果
     * @param result 结果
     */
    void onResult(AIBriefResult result);

    /**
     * 出错回调
     * @param requestId 请求ID
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    void onError(String requestId, int errorCode, String errorMsg);
}
