package com.vivo.aisdk.nmt.speech.core.portinglayer.service;

/**
 * 初始化引擎回调接口
 *
 *
 */
public interface IInitializeListener {

    /**
     * 引擎初始化成功
     */
    void onInitSuccess();

    /**
     * 引擎初始化失败
     *
     * @param errorCode
     * @param msg
     */
    void onInitFailed(int errorCode, String msg);
}
