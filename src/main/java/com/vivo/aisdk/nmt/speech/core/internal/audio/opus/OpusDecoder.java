/*
 * Decoder adapter over the shared OpusManager: init reads the sample rate and engine type from a
 * Bundle and obtains a decoder handle, the decode calls use that handle, and release or finalize
 * destroys it. All public methods are synchronized on the instance, so a decode never sees the
 * handle change partway through. Without a handle, both decode methods return the shared empty
 * array.
 */
package com.vivo.aisdk.nmt.speech.core.internal.audio.opus;

import android.os.Bundle;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.aisdk.nmt.speech.core.internal.audio.IDecoder;

public class OpusDecoder implements IDecoder {

    private static final String TAG = "OpusDecoder";

    private long mDecoderHandle;

    private int mOpusType = 1;

    @Override
    public synchronized byte[] decode(byte[] data, int length) {
        if (mDecoderHandle != OpusManager.NULL_POINT) {
            return OpusManager.getInstance().decode(mDecoderHandle, data, mOpusType);
        }
        return OpusManager.EMPTY_BYTE;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (mDecoderHandle != OpusManager.NULL_POINT) {
            LogUtil.d(TAG, "finalize release OpusDecoder " + mDecoderHandle);
            OpusManager.getInstance().destroyDecoder(mDecoderHandle);
            mDecoderHandle = OpusManager.NULL_POINT;
        }
    }

    @Override
    public synchronized int init(Bundle param) {
        int decodeSampleRate = param.getInt("key_sample_rate_hz", 16000);
        String engineType = param.getString("key_engine_type", "engine_translate");
        // The translate engine, which is also the default, picks OPUS_TYPE_VIVO; any other engine
        // string picks OPUS_TYPE_OTHER.
        if ("engine_translate".equals(engineType)) {
            mOpusType = OpusManager.OPUS_TYPE_VIVO;
        } else {
            mOpusType = OpusManager.OPUS_TYPE_OTHER;
        }
        mDecoderHandle = OpusManager.getInstance().initDecoder(decodeSampleRate);
        LogUtil.d(TAG, "opusType =" + mOpusType + " ptr = " + mDecoderHandle);
        // 11000 is returned by the manager when the native library failed to load
        return mDecoderHandle == 11000L ? (int) mDecoderHandle
                : 0;
    }

    @Override
    public synchronized void release() {
        if (mDecoderHandle != OpusManager.NULL_POINT) {
            LogUtil.d(TAG, "release OpusDecoder " + mDecoderHandle);
            OpusManager.getInstance().destroyDecoder(mDecoderHandle);
            mDecoderHandle = OpusManager.NULL_POINT;
        }
    }

    @Override
    public synchronized byte[] decode(byte[] data, int length, int ogg) {
        if (mDecoderHandle != OpusManager.NULL_POINT) {
            return OpusManager.getInstance().decodeOgg(mDecoderHandle, data, ogg);
        }
        return OpusManager.EMPTY_BYTE;
    }
}
