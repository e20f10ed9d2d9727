package com.vivo.translator.common.event;

import android.os.Handler;
import android.os.Looper;

import com.vivo.translator.common.event.changedata.CameraEvent;

/**
 * The screens' event bus. post() hands an event to the main thread, where the registered camera
 * listener gets each CameraEvent; clear() drops the events posted but not delivered yet.
 */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object token = new Object();
    private CameraEventListener cameraListener;

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void registerCameraEvents(CameraEventListener listener) {
        cameraListener = listener;
    }

    public void unregisterCameraEvents() {
        cameraListener = null;
    }

    public void post(final Object event) {
        mainHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                CameraEventListener listener = cameraListener;
                if (event instanceof CameraEvent && listener != null) {
                    listener.onCameraEvent((CameraEvent) event);
                }
            }
        }, token, android.os.SystemClock.uptimeMillis());
    }

    public void clear() {
        mainHandler.removeCallbacksAndMessages(token);
    }
}
