package com.vivo.aisdk.nmt.speech.core.portinglayer.bean;

import java.io.Serializable;

/**
 * A piece of synthesized audio: the PCM bytes, their length, the stream status and, for the
 * online service, the slice number, its offset in the text and the total.
 */
public class TtsInfo implements Serializable {

    private final byte[] data;
    private final int length;
    private final int status;
    private final int slice;
    private final int offset;
    private final int total;

    public TtsInfo(byte[] data, int length) {
        this(data, length, 0, 0, 0, 0);
    }

    public TtsInfo(byte[] data, int length, int status, int slice, int offset, int total) {
        this.data = data;
        this.length = length;
        this.status = status;
        this.slice = slice;
        this.offset = offset;
        this.total = total;
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return length;
    }

    public int getStatus() {
        return status;
    }

    public int getSlice() {
        return slice;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }
}
