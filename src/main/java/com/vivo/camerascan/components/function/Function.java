/*
 * Lists the two camera functions; each entry pairs a drawable resource with the callback class it
 * uses by default.
 */
package com.vivo.camerascan.components.function;

import com.vivo.camerascan.R;

import functions.BackCallback;
import functions.MicrophoneCallback;

public enum Function {

    BACK(
            R.drawable.camera_function_back,
            R.drawable.camera_function_back,
            BackCallback.class),

    MICROPHONE(
            R.drawable.camera_function_radio,
            R.drawable.camera_function_radio,
            MicrophoneCallback.class);

    private int res;

    /**
     * Raw Class of the default callback type, returned unchanged by getDefaultCallbackClass.
     */
    private Class callback;

    Function(int res, int iconRes, Class callback) {
        this.res = res;
        this.callback = callback;
    }

    public Class getDefaultCallbackClass() {
        return callback;
    }


    public int getRes() {
        return res;
    }


}
