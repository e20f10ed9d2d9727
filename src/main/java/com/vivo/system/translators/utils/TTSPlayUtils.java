/*
 * Stops speech from two sources, an online playback engine and a local engine manager, when an
 * observed lifecycle pauses, and clears both engines' listeners when that lifecycle is destroyed.
 * The static helpers work without an instance, and getInstance supplies the one observer object to
 * register on a lifecycle.
 */
package com.vivo.system.translators.utils;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.translator.util.LogUtils2;
import app.tts.OnlinePlayEngine;
import app.tts.TtsEngineManager;

public class TTSPlayUtils implements DefaultLifecycleObserver {
    private static volatile TTSPlayUtils instance;

    private TTSPlayUtils() {
    }

    public static TTSPlayUtils getInstance() {
        // Double-checked locking: the volatile field makes the instance built inside the lock
        // visible to threads that skip the lock.
        if (instance == null) {
            synchronized (TTSPlayUtils.class) {
                if (instance == null) {
                    instance = new TTSPlayUtils();
                }
            }
        }
        return instance;
    }

    public static void logTtsState(int ttsState, int whichStyle) {
        LogUtils2.debug("TTSPlayUtils", "updateCurrTtsChartBean：" + null + "，ttsState：" + ttsState + ",whichStyle：" + whichStyle);
    }

    public static boolean isTtsActive() {
        return OnlinePlayEngine.getInstance().isPlaying() || TtsEngineManager.getInstance().isSpeaking();
    }

    public static void stopTts() {
        LogUtils2.debug("TTSPlayUtils", "ttsStop----");
        // Online playback is stopped unconditionally, while the engine manager is stopped only
        // when it reports that it is speaking.
        OnlinePlayEngine.getInstance().stopPlay();
        boolean isTtsActivity = TtsEngineManager.getInstance().isSpeaking();
        if (isTtsActivity) {
            TtsEngineManager.getInstance().stop();
        }
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        LogUtils2.debug("TTSPlayUtils", "onPause");
        logTtsState(0, 0);
        stopTts();
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        TtsEngineManager.getInstance().clearListener();
        OnlinePlayEngine.getInstance().clearListener();
    }
}
