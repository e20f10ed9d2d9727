/*
 * Callbacks for one WebSocket session: open, messages as text or as a parsed result object, errors
 * as a network exception paired with a server exception, closing and closed, and the end of one
 * session task.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.net;

import com.vivo.aisdk.nmt.speech.core.internal.exception.ServerRemoteException;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.bean.AbsWsMsgResult;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.exception.VivoNetException;

/**
 * 基于WebSocket 数据传输
 */

public interface IWsListener {
    void onOpen();

    /**
     * wss closing回调
     */
    void onClosing(int code, String reason);

    /**
     * 网络异常回调
     */
    void onError(VivoNetException e, ServerRemoteException serverRemoteException);

    /**
     * 返回的Asr识别结果
     */

    @Deprecated
    void onMessage(AbsWsMsgResult resultInfo);

    void onMessage(String resultInfo);


    /**
     * 一次会话任务结束
     */
    void onEnd();

    void onClosed();
}
