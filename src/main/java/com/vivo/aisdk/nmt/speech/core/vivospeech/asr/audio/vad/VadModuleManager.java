/*
 * Keeps one process-wide VAD model behind a single static lock, so init, check, delay queries and
 * destroy never overlap in native code. The initialized flag gates every native call: before a
 * successful init, check returns RESULT_ERROR and getInnerDelay returns 0. Callers must first call
 * init with a non-empty path; destroy clears the native state and resets the flag, so a later init
 * can load a model again.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.audio.vad;

import android.text.TextUtils;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The manager for init and check model.
 */
public final class VadModuleManager {

    private static final String TAG = "VadModuleManager";

    /** Lock guarding the native vad calls. */
    private static final Object LOCK = new Object();

    /**
     * 成功
     */
    public static final int RESULT_OK = 0;

    /**
     * 已初始化
     */
    public static final int RESULT_ALREADY_INIT = 1;

    /**
     * 错误
     */
    public static final int RESULT_ERROR = -1;

    /** The model has been initialized. */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    /** Holder */
    private static final class SingletonHolder {
        private static final VadModuleManager INSTANCE = new VadModuleManager();

        private SingletonHolder() {
        }
    }

    /** Enforce singleton. */
    private VadModuleManager() {
    }

    /**
     * 获取内部延时
     */
    public final int getInnerDelay() {
        // Without a loaded model there is no native delay to query, so 0 is reported instead of
        // calling into VadCheck.
        synchronized (LOCK) {
            if (!initialized.get()) {
                return 0;
            }
            return VadCheck.getVadInnerDelay();
        }
    }

    /**
     * Enforce destroy to release resource
     */
    public synchronized final void destroy() {
        synchronized (LOCK) {
            // Clearing only when initialized means a second destroy call does nothing.
            if (initialized.get()) {
                LogUtil.i(TAG, "vad destroy");
                VadCheck.clear();
                initialized.set(false);
            }
        }
    }

    /** Get SingleInstance. */
    public static VadModuleManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Init and load net asset.
     */
    public final int init(String path) {
        synchronized (LOCK) {
            // A repeat init returns RESULT_ALREADY_INIT without reloading, even for a different
            // path; only destroy allows a new path to be loaded.
            if (initialized.get()) {
                return RESULT_ALREADY_INIT;
            }
            LogUtil.i(TAG, "vad module init bizName =" + path);
            // TextUtils.isEmpty is true for both null and "", so either gives RESULT_ERROR with
            // the flag left false.
            if (!TextUtils.isEmpty(path)) {
                boolean res = VadCheck.init(path);
                if (res) {
                    initialized.set(true);
                    return RESULT_OK;
                }
                // A failed native load leaves initialized false, so init can be retried.
                return RESULT_ERROR;
            }
            LogUtil.i(TAG, " bizName is null");
            return RESULT_ERROR;
        }
    }

    /**
     * Vad check
     */
    public final int check(short[] input) {
        synchronized (LOCK) {
            // The -1 returned here is neither speech nor silence to VadProcess, which then only
            // logs it and still forwards the frame.
            if (!initialized.get()) {
                return RESULT_ERROR;
            }
            return VadCheck.check(input);
        }
    }

}
