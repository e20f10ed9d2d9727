/*
 * Adapts the IDecoder interface onto the shared SpeexManager singleton. init and release forward
 * to the manager's init and destroy, and two-argument decode forwards to its decode.
 */
package com.vivo.aisdk.nmt.speech.core.internal.audio.speex;

import android.os.Bundle;

import com.vivo.aisdk.nmt.speech.core.internal.audio.IDecoder;

public class Speex implements IDecoder {

    @Override
    public int init(Bundle params) {
        // The Bundle is ignored. The result is 0 on success, or 11000 when the native library
        // failed to load.
        return SpeexManager.getInstance().init();
    }

    @Override
    public void release() {
        SpeexManager.getInstance().destroy();
    }

    @Override
    public byte[] decode(byte[] data, int dataSize, int minBufferSize) {
        //不支持该方法
        return new byte[0];
    }

    @Override
    public byte[] decode(byte[] data, int dataSize) {
        return SpeexManager.getInstance().decode(data,dataSize);
    }
}
