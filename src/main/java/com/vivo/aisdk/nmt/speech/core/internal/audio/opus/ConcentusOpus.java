package com.vivo.aisdk.nmt.speech.core.internal.audio.opus;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusEncoder;
import io.github.jaredmdobson.concentus.OpusException;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The Opus codec behind Opus's handles, handed on to Concentus (a pure Java Opus). A handle names
 * one mono encoder or decoder. Encoded audio is a run of packets, each an Opus packet of one
 * 20 ms frame preceded by its length as two bytes, big-endian; PCM is 16-bit little-endian.
 */
final class ConcentusOpus {

    private static final String TAG = "ConcentusOpus";
    private static final int MAX_PACKET = 1275;

    private static final AtomicLong NEXT = new AtomicLong(100000);
    private static final Map<Long, OpusEncoder> ENCODERS = new ConcurrentHashMap<>();
    private static final Map<Long, OpusDecoder> DECODERS = new ConcurrentHashMap<>();
    /** Samples of each encoder that did not fill a whole frame yet; they lead its next call. */
    private static final Map<Long, short[]> PENDING = new ConcurrentHashMap<>();

    private ConcentusOpus() {
    }

    /**
     * Returns the new encoder's handle, 0 when the rate is not one Opus supports.
     */
    static long initEncoder(int sampleRate) {
        try {
            long ptr = NEXT.getAndIncrement();
            OpusEncoder encoder = new OpusEncoder(sampleRate, 1, OpusApplication.OPUS_APPLICATION_AUDIO);
            encoder.setBitrate(32000);
            ENCODERS.put(ptr, encoder);
            return ptr;
        } catch (OpusException e) {
            LogUtil.e(TAG, "initEncoder " + e.getMessage());
            return 0;
        }
    }

    static long initDecoder(int sampleRate) {
        try {
            long ptr = NEXT.getAndIncrement();
            DECODERS.put(ptr, new OpusDecoder(sampleRate, 1));
            return ptr;
        } catch (OpusException e) {
            LogUtil.e(TAG, "initDecoder " + e.getMessage());
            return 0;
        }
    }

    static void destroyEncoder(long ptr) {
        ENCODERS.remove(ptr);
        PENDING.remove(ptr);
    }

    static void destroyDecoder(long ptr) {
        DECODERS.remove(ptr);
    }

    /**
     * Encodes in 20 ms frames; samples short of a whole frame wait for the next call.
     */
    static byte[] encode(long ptr, short[] input, int sampleRate) {
        OpusEncoder encoder = ENCODERS.get(ptr);
        if (encoder == null || input == null) {
            return null;
        }
        int frame = sampleRate / 50;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] packet = new byte[MAX_PACKET];
        synchronized (encoder) {
            short[] pending = PENDING.get(ptr);
            short[] pcm = input;
            if (pending != null) {
                pcm = Arrays.copyOf(pending, pending.length + input.length);
                System.arraycopy(input, 0, pcm, pending.length, input.length);
            }
            int pos = 0;
            try {
                for (; pos + frame <= pcm.length; pos += frame) {
                    int len = encoder.encode(pcm, pos, frame, packet, 0, MAX_PACKET);
                    out.write((len >> 8) & 0xff);
                    out.write(len & 0xff);
                    out.write(packet, 0, len);
                }
            } catch (OpusException e) {
                LogUtil.e(TAG, "encode " + e.getMessage());
                return null;
            }
            PENDING.put(ptr, Arrays.copyOfRange(pcm, pos, pcm.length));
        }
        return out.toByteArray();
    }

    static byte[] decode(long ptr, byte[] data, int sampleRate) {
        OpusDecoder decoder = DECODERS.get(ptr);
        if (decoder == null || data == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        short[] pcm = new short[sampleRate * 120 / 1000];
        synchronized (decoder) {
            try {
                int pos = 0;
                while (pos + 2 <= data.length) {
                    int len = ((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff);
                    pos += 2;
                    if (len <= 0 || pos + len > data.length) {
                        break;
                    }
                    int samples = decoder.decode(data, pos, len, pcm, 0, pcm.length, false);
                    pos += len;
                    for (int i = 0; i < samples; i++) {
                        out.write(pcm[i] & 0xff);
                        out.write((pcm[i] >> 8) & 0xff);
                    }
                }
            } catch (OpusException e) {
                LogUtil.e(TAG, "decode " + e.getMessage());
                return null;
            }
        }
        return out.toByteArray();
    }
}
