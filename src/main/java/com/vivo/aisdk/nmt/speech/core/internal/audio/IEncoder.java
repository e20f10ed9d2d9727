package com.vivo.aisdk.nmt.speech.core.internal.audio;

import android.os.Bundle;

public interface IEncoder {
    /**
     * init codec
     * @param params the params needs some keys
     * @return RET value
     */
    public int init(Bundle params);

    public byte[] encode(byte[] data, int status);

    public byte[] encode(byte[] data, int offset, int size);

    public void release();
}
