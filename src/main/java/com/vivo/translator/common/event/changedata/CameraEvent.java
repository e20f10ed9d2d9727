/*
 * Carries an integer event code plus any varargs payload; Event defines TAKE_PICTURE_SIMULATE as
 * 4.
 */
package com.vivo.translator.common.event.changedata;

public class CameraEvent {

    public int event;
    public Object[] data;

    public CameraEvent(int event, Object... data) {
        this.event = event;
        this.data = data;
    }

    public static class Event {
        public static final int TAKE_PICTURE_SIMULATE = 4;
    }
}
