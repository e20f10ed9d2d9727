/*
 * Chain handler that encodes PCM in fixed frames through an IEncoder and forwards each encoded
 * frame down the chain under the same event name. Bytes left after the last full frame stay in
 * frameBuffer and are placed before the next chunk, all under one lock. Other events pass through
 * unchanged.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.chain;

import com.vivo.aisdk.nmt.speech.core.internal.audio.IEncoder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 将pcm数据按1280字节分帧编码为opus,不足一帧的数据缓存到下次拼接
 */
public final class OpusChainHandler implements ChainHandler2 {
    private static final String TAG = "OpusChainHandler";

    //每帧pcm数据大小
    private static final int FRAME_SIZE = 1280;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    private final Object lock = new Object();
    private IEncoder encoder;
    /**
     * Holds the partial frame between calls; its position is the count of leftover bytes, below
     * FRAME_SIZE whenever a call returns.
     */
    private volatile ByteBuffer frameBuffer;
    private int mode = MODE_ONE;

    public OpusChainHandler(IEncoder encoder) {
        this.encoder = encoder;
    }


    /**
     * 处理业务逻辑，分发事件到下个节点
     */
    @Override
    public final void handle(ChainContext ctx, String eventName, Object payload) {

        // Only the PCM event is framed; any other event goes on untouched.
        if (!"event_recognize_process_pcm_data".equals(eventName)) {
            ctx.fireEvent(eventName, payload);
            return;
        }

        // A PCM event whose payload is not a byte array is neither encoded nor forwarded.
        if (payload instanceof byte[]) {
            byte[] data = (byte[]) payload;
            synchronized (lock) {
                if (data != null) {

                    if (frameBuffer == null) {
                        frameBuffer = ByteBuffer.allocate(FRAME_SIZE);
                    }

                    int oft = 0;
                    int oldSize = frameBuffer.position();
                    // Example: 300 leftover bytes plus a 2000-byte chunk gives 2300, so one
                    // 1280-byte frame is encoded and 1020 bytes are kept for the next call.
                    int remainSize = data.length + oldSize;

                    byte[] pcmRemain = new byte[remainSize];

                    if (oldSize != 0) {
                        // The leftover bytes are copied out before clear resets the position,
                        // because the next put overwrites the backing array.
                        byte[] old = frameBuffer.array();
                        System.arraycopy(old, 0, pcmRemain, 0, oldSize);
                        ((Buffer) frameBuffer).clear();
                    }

                    System.arraycopy((byte[]) payload, 0, pcmRemain, oldSize, ((byte[]) payload).length);

                    while (remainSize > 0) {

                        if (remainSize >= FRAME_SIZE) {

                            frameBuffer.put(pcmRemain, oft, FRAME_SIZE);

                            oft = oft + FRAME_SIZE;

                            remainSize = remainSize - FRAME_SIZE;

                            // The whole backing array is passed; after putting exactly FRAME_SIZE
                            // bytes from position 0 it holds just this frame.
                            byte[] pcm = frameBuffer.array();

                            byte[] encode = encoder.encode(pcm, pcm.length);

                            // The encoded bytes travel under the PCM event name, so the next
                            // handler gets encoded data rather than raw PCM.
                            ctx.fireEvent(eventName, encode);

                            //并不能真正清空数组,只是错位而已
                            ((Buffer) frameBuffer).clear();

                        } else {

                            frameBuffer.put(pcmRemain, oft, remainSize);

                            remainSize = 0;

                        }
                    }
                }
            }

        }

    }

    /**
     * Same framing as handle, for a PCM array passed directly; it shares the lock and leftover
     * buffer.
     */
    private void encodePcm(ChainContext ctx, String eventName, byte[] data) {
        synchronized (lock) {
            if (data != null) {

                if (frameBuffer == null) {
                    frameBuffer = ByteBuffer.allocate(FRAME_SIZE);
                }

                int oft = 0;
                int oldSize = frameBuffer.position();
                int remainSize = data.length + oldSize;

                byte[] pcmRemain = new byte[remainSize];

                if (oldSize != 0) {
                    byte[] old = frameBuffer.array();
                    System.arraycopy(old, 0, pcmRemain, 0, oldSize);
                    ((Buffer) frameBuffer).clear();
                }

                System.arraycopy(data, 0, pcmRemain, oldSize, data.length);


                while (remainSize > 0) {

                    if (remainSize >= FRAME_SIZE) {

                        frameBuffer.put(pcmRemain, oft, FRAME_SIZE);

                        oft = oft + FRAME_SIZE;

                        remainSize = remainSize - FRAME_SIZE;

                        byte[] pcm = frameBuffer.array();

                        byte[] encode = encoder.encode(pcm, pcm.length);

                        ctx.fireEvent(eventName, encode);
                        //并不能真正清空数组,只是错位而已
                        ((Buffer) frameBuffer).clear();

                    } else {
                        frameBuffer.put(pcmRemain, oft, remainSize);
                        remainSize = 0;
                    }

                }


            }
        }

    }

}
