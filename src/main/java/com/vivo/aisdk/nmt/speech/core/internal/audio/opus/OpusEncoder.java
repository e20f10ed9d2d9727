/*
 * Encoder adapter over the shared OpusManager: init reads the sample rate and opus type from a
 * Bundle and obtains an encoder handle, encode turns little-endian 16-bit PCM bytes into samples
 * and hands them to the manager, and release or finalize destroys the handle. Methods are
 * synchronized on the instance, and with no handle both encode methods return the shared empty
 * array.
 */
package com.vivo.aisdk.nmt.speech.core.internal.audio.opus;

import android.os.Bundle;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.aisdk.nmt.speech.core.internal.audio.IEncoder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class OpusEncoder implements IEncoder {

    private static final String TAG = "OpusEncoder";

    private long mEncoderHandle;

    private int opusType;


    /**
     * Reads bytes as little-endian 16-bit samples, so {0x01, 0x02} becomes 0x0201 (513); an odd
     * trailing byte is dropped, and null input gives null, which the manager turns into a null
     * result.
     */
    private short[] byteToShort(byte[] bit) {
        if (bit == null) {
            return null;
        }
        short[] sp = new short[bit.length / 2];
        ByteBuffer byteBuffer = ByteBuffer.wrap(bit);
        byteBuffer = byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        ShortBuffer sBuffer = byteBuffer.asShortBuffer();
        sBuffer.get(sp);
        return sp;
    }

    @Override
    public synchronized byte[] encode(byte[] data, int length) {
        if (mEncoderHandle != OpusManager.NULL_POINT) {
            return OpusManager.getInstance().encode(mEncoderHandle, byteToShort(data), opusType);
        }
        return OpusManager.EMPTY_BYTE;
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (mEncoderHandle != OpusManager.NULL_POINT) {
            LogUtil.d(TAG, "finalize release OpusEncoder " + mEncoderHandle);
            OpusManager.getInstance().destroyEncoder(mEncoderHandle);
            mEncoderHandle = OpusManager.NULL_POINT;
        }
    }

    @Override
    public synchronized int init(Bundle param) {
        // With an empty Bundle the defaults give 16000 Hz and type 1, which is OPUS_TYPE_VIVO.
        int encodeSampleRate = param.getInt("key_sample_rate_hz", 16000);
        opusType = param.getInt("key_opus_type", 1);
        mEncoderHandle = OpusManager.getInstance().initEncoder(encodeSampleRate);
        LogUtil.d(TAG, "opusType =" + opusType + " ptr = " + mEncoderHandle);
        // 11000 is returned by the manager when the native library failed to load
        return mEncoderHandle == 11000L ? (int) mEncoderHandle
                : 0;
    }

    @Override
    public synchronized void release() {
        // Zeroing the handle makes a repeated release, or a later finalize, do nothing.
        if (mEncoderHandle != OpusManager.NULL_POINT) {
            LogUtil.d(TAG, "release OpusEncoder " + mEncoderHandle);
            OpusManager.getInstance().destroyEncoder(mEncoderHandle);
            mEncoderHandle = OpusManager.NULL_POINT;
        }
    }

    @Override
    public synchronized byte[] encode(byte[] data, int length, int ogg) {
        if (mEncoderHandle != OpusManager.NULL_POINT) {
            return OpusManager.getInstance().encodeOgg(mEncoderHandle, data, ogg);
        }
        return OpusManager.EMPTY_BYTE;
    }
}
