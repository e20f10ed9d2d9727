package com.vivo.aisdk.nmt.speech.core.vivospeech.net;

import com.vivo.aisdk.nmt.speech.core.internal.exception.ServerRemoteException;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.bean.WsAsrResult;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.bean.WsResult;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.exception.VivoNetException;

/**
 * 基于WebSocket 数据传输
 */

public interface ISpeechWsListener {
    /**
     * 握手成功回调
     */
    void onHandshakeSuccess(WsResult result);

    /**
     * wss closed后回调
     */
    void onClosed();

    /**
     * wss接口onFailure网络异常回调
     *
     * @param e e
     * @param serverRemoteException serverRemoteException
     */
    void onError(VivoNetException e, ServerRemoteException serverRemoteException);

    /**
     * 返回的Asr识别结果
     */
    @Deprecated
    void onAsrResult(WsAsrResult resultInfo);

    /**
     * 返回的Asr识别结果
     */
    void onAsrResult(String resultInfo);

    /**
     * 返回翻译结果
     *
     * @param resultInfo resultInfo
     */
    void onTransResult(String resultInfo);

    /**
     * 返回语音结果
     *
     * @param resultInfo resultInfo
     */
    void onTtsResult(String resultInfo);

    /**
     * 一次会话任务结束
     */
    void onEnd();

}
