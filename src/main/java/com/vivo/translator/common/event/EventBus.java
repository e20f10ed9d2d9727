package com.vivo.translator.common.event;

import android.os.Handler;
import android.os.Looper;

import com.vivo.translator.common.event.changedata.CameraEvent;
import com.vivo.translator.common.event.changedata.HistoryEvent;
import com.vivo.translator.common.event.changedata.LanguageEvent;
import com.vivo.translator.model.bean.TranslateBean;

import listener.ActivityEventListener;
import listener.StableStateListener;

/**
 * The screens' event bus. post() hands an event to the main thread, where the registered camera
 * listener gets each CameraEvent, the registered screen each LanguageEvent and the registered
 * history listener each HistoryEvent; clear() drops the
 * events posted but not delivered yet. notifyUserAction() tells the screen of a user action.
 */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object token = new Object();
    private CameraEventListener cameraListener;
    private ActivityEventListener activityListener;
    private StableStateListener stableListener;
    private HistoryEventListener historyListener;

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void registerCameraEvents(CameraEventListener listener) {
        cameraListener = listener;
    }

    public void unregisterCameraEvents() {
        cameraListener = null;
    }

    public void registerHistoryEvents(HistoryEventListener listener) {
        historyListener = listener;
    }

    public void unregisterHistoryEvents() {
        historyListener = null;
    }

    public void register(ActivityEventListener listener) {
        activityListener = listener;
    }

    public void unregister() {
        activityListener = null;
    }

    public void registerStableEvents(StableStateListener listener) {
        stableListener = listener;
    }

    public void unregisterStableEvents() {
        stableListener = null;
    }

    /** Called on the main thread, as the screens' click and touch handlers are. */
    public void notifyUserAction() {
        ActivityEventListener listener = activityListener;
        if (listener != null) {
            listener.resetCountDown();
        }
    }

    public void post(final Object event) {
        mainHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                CameraEventListener listener = cameraListener;
                if (event instanceof CameraEvent && listener != null) {
                    listener.onCameraEvent((CameraEvent) event);
                }
                ActivityEventListener screen = activityListener;
                if (event instanceof LanguageEvent && screen != null) {
                    screen.onLanguageChanged((LanguageEvent) event);
                }
                HistoryEventListener history = historyListener;
                if (event instanceof HistoryEvent && history != null) {
                    history.onHistoryEvent((HistoryEvent) event);
                }
            }
        }, token, android.os.SystemClock.uptimeMillis());
    }

    /** Posts a HistoryEvent for a translation added to the history. */
    public void addHistory(TranslateBean bean) {
        post(new HistoryEvent(null, bean));
    }

    /** Posts a HistoryEvent for the history row before that bean now replaces. */
    public void updateHistory(TranslateBean before, TranslateBean bean) {
        post(new HistoryEvent(before, bean));
    }

    public void clear() {
        mainHandler.removeCallbacksAndMessages(token);
    }
}
