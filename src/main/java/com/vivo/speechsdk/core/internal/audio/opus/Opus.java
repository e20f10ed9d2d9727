/*
 * Keeps one static Opus encoder and one decoder that every caller shares, and every method is
 * synchronized on the class, so a codec and the rate it was built for always change together.
 * encode and decode build their codec on demand when there is none or the rate differs, so destroy
 * only drops the instance and the next call builds a fresh one. A failed build leaves the codec
 * null, and the call that needed it returns null.
 */
package com.vivo.speechsdk.core.internal.audio.opus;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusEncoder;
import io.github.jaredmdobson.concentus.OpusException;

import java.io.ByteArrayOutputStream;

/**
 * The speech SDK's Opus codec, one mono encoder and one decoder, handed on to Concentus (a pure
 * Java Opus). Encoded audio is a run of packets, each an Opus packet of one 20 ms frame preceded
 * by its length as two bytes, big-endian; decoding gives 16-bit little-endian PCM.
 */
final class Opus {

    private static final String TAG = "Opus";

    /**
     * Size of the packet buffer and the limit passed to the encoder; the two-byte length prefix
     * holds it with room to spare.
     */
    private static final int MAX_PACKET = 1275;

    private static OpusEncoder sEncoder;
    private static int sEncodeRate;
    private static OpusDecoder sDecoder;
    private static int sDecodeRate;

    private Opus() {
    }

    static synchronized void initOpusEncoder(int sampleRate) {
        try {
            sEncoder = new OpusEncoder(sampleRate, 1, OpusApplication.OPUS_APPLICATION_AUDIO);
            sEncoder.setBitrate(32000);
            sEncodeRate = sampleRate;
        } catch (OpusException e) {
            LogUtil.e(TAG, "initOpusEncoder failed " + e.getMessage());
            sEncoder = null;
        }
    }

    static synchronized void initOpusDecoder(int sampleRate) {
        try {
            sDecoder = new OpusDecoder(sampleRate, 1);
            sDecodeRate = sampleRate;
        } catch (OpusException e) {
            LogUtil.e(TAG, "initOpusDecoder failed " + e.getMessage());
            sDecoder = null;
        }
    }

    static synchronized void destroyEncoder() {
        sEncoder = null;
    }

    static synchronized void destroyDecoder() {
        sDecoder = null;
    }

    /**
     * Encodes the samples in 20 ms frames; a short last frame is padded with silence.
     */
    static synchronized byte[] encode(short[] input, int sampleRate, int opusType) {
        // A new sample rate rebuilds the encoder, which also starts its stream state over.
        if (sEncoder == null || sEncodeRate != sampleRate) {
            initOpusEncoder(sampleRate);
        }
        if (sEncoder == null || input == null) {
            return null;
        }
        // Samples per 20 ms frame: at 16000 Hz that is 320, so 700 samples give frames of 320, 320
        // and 60 plus 260 zeros, three packets in all.
        int frame = sampleRate / 50;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] packet = new byte[MAX_PACKET];
        short[] pcm = new short[frame];
        try {
            for (int pos = 0; pos < input.length; pos += frame) {
                int n = Math.min(frame, input.length - pos);
                System.arraycopy(input, pos, pcm, 0, n);
                // Zeroing the tail keeps samples left over from the previous frame out of a short
                // last frame.
                java.util.Arrays.fill(pcm, n, frame, (short) 0);
                int len = sEncoder.encode(pcm, 0, frame, packet, 0, MAX_PACKET);
                // High byte of the length first, then the low byte, the order decode reads them
                // in.
                out.write((len >> 8) & 0xff);
                out.write(len & 0xff);
                out.write(packet, 0, len);
            }
        } catch (OpusException e) {
            LogUtil.e(TAG, "encode failed " + e.getMessage());
            return null;
        }
        return out.toByteArray();
    }

    static synchronized byte[] decode(byte[] bytes, int sampleRate, int opusType) {
        if (sDecoder == null || sDecodeRate != sampleRate) {
            initOpusDecoder(sampleRate);
        }
        if (sDecoder == null || bytes == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Room for 120 ms of samples, the longest Opus frame, e.g. 1920 at 16000 Hz.
        short[] pcm = new short[sampleRate * 120 / 1000];
        try {
            int pos = 0;
            while (pos + 2 <= bytes.length) {
                int len = ((bytes[pos] & 0xff) << 8) | (bytes[pos + 1] & 0xff);
                pos += 2;
                // A zero length, or one running past the end, stops decoding, and the PCM decoded
                // so far is still returned; a lone trailing byte is ignored by the loop test.
                if (len <= 0 || pos + len > bytes.length) {
                    break;
                }
                int samples = sDecoder.decode(bytes, pos, len, pcm, 0, pcm.length, false);
                pos += len;
                for (int i = 0; i < samples; i++) {
                    // Low byte first, two bytes per sample, giving little-endian 16-bit PCM.
                    out.write(pcm[i] & 0xff);
                    out.write((pcm[i] >> 8) & 0xff);
                }
            }
        } catch (OpusException e) {
            LogUtil.e(TAG, "decode failed " + e.getMessage());
            return null;
        }
        return out.toByteArray();
    }
}
