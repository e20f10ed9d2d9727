package com.vivo.translator.common.event;

import com.vivo.translator.common.event.changedata.CameraEvent;

/**
 * Receives the camera events that {@link EventBus} delivers (a simulated capture is event 4).
 */
public interface CameraEventListener {
    void onCameraEvent(CameraEvent event);
}
