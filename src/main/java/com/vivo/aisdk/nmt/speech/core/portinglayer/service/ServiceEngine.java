package com.vivo.aisdk.nmt.speech.core.portinglayer.service;

import android.os.Bundle;

/**
 * 引擎初始化、以及引擎注销。
 */
public interface ServiceEngine {

    /**
     * Creates an engine for the given class.
     */
    abstract class Factory {
        public abstract ServiceEngine get(Class mClazz);
    }

    /**
     * 注册引擎方法。
     *
     * @param params   引擎初始化参数
     * @param listener 初始化成功与失败的回调接口。
     *                 {@link IInitializeListener#onInitFailed(int, String)}
     *                 {@link IInitializeListener#onInitSuccess()}
     */
    ServiceEngine init(Bundle params, IInitializeListener listener);

    /**
     * 注销引擎方法。
     * 方法会释放引擎占用的系统资源。
     */
    void destroyEngine();

    /**
     * 判断引擎是否被注销。
     */
    boolean isDestroy();

    /**
     * 判断引擎是否已经初始化。
     */
    boolean isInit();

    /**
     * An id that stays the same for the engine's whole life.
     */
    int getId();
}
