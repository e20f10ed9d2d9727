/*
 * Runs voice activity detection over a stream of audio chunks on a pool thread. Callers feed byte
 * chunks; VadWorker decodes them first when the engine is opus, queues them, and its run loop
 * re-slices the stream into 512-byte frames of 256 little-endian 16-bit samples. Each frame is
 * checked through VadModuleManager, passed to onAudio, and raises onSpeechStart while the last
 * three results are all speech. The expected order is construct, start, feed, then stop, which
 * queues the poison marker; the worker then calls onClose and releases its queue, buffer and
 * decoder.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.audio.vad;

import android.os.Bundle;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.aisdk.nmt.speech.core.internal.audio.IDecoder;
import com.vivo.aisdk.nmt.speech.core.internal.audio.opus.OpusDecoder;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.VivoAsrSpeechCore;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * VAD 处理
 */
public final class VadProcess {
    private static final String TAG = "VadProcess";
    private volatile VadWorker worker;
    /**
     * The marker is matched by reference, so only this exact array ends the worker; any other
     * array with the same bytes is handled as audio.
     */
    private static final byte[] POISON_PILL = "i am a poison".getBytes();

    /**
     * 构建Vad
     *
     * @param callback 回调
     * @param engineType 引擎类型
     */
    public VadProcess(VadCallback callback, String engineType) {
        worker = new VadWorker(engineType);
        worker.setListener(callback);
    }

    /**
     * 开始 vad
     */
    public synchronized void start() {
        if (worker != null) {
            // Audio fed before this call simply waits in the queue until the worker begins taking
            // it.
            VivoAsrSpeechCore.getThreadPoolExecutor().execute(worker);
        }
    }

    /**
     * 结束 vad
     */
    public synchronized void stop() {
        if (worker != null) {
            // enqueue clears the queue before adding the marker, so chunks not yet taken are
            // dropped instead of processed.
            feed(POISON_PILL);
        }
    }

    /**
     * 传入音频帧
     *
     * @param buffer 音频帧
     */
    public synchronized void feed(byte[] buffer) {
        if (buffer != null && worker != null) {
            worker.enqueue(buffer);
        }
    }

    static final class VadWorker implements Runnable {
        private static final int VOTE_WINDOW = 3;
        private static final int FLAG_SPEECH = 1;
        private static final int FLAG_SILENCE = 0;
        /**
         * Starting at -1 makes the first increment write slot 0.
         */
        private int cursor = -1;
        /**
         * The window starts as all zeros (silence), so onSpeechStart needs at least three speech
         * results first.
         */
        private volatile int[] recentFlags = new int[VOTE_WINDOW];
        private volatile LinkedBlockingQueue<byte[]> audioQueue = new LinkedBlockingQueue<>();
        /**
         * Holds the carried-over tail of fewer than 512 bytes between chunks; its position is the
         * tail length.
         */
        private volatile ByteBuffer frameBuffer = ByteBuffer.allocate(512);
        private String engineType;
        private IDecoder decoder;
        /**
         * Equal to the buffer capacity, so a full frame fills the buffer and its whole backing
         * array is exactly that frame.
         */
        private static final int FRAME_BYTES = 512;

        public VadWorker(String engineType) {
            this.engineType = engineType;
            // Only "opus" gets a decoder; any other engine type is queued as raw PCM bytes.
            if ("opus".equals(engineType)) {
                Bundle bundle = new Bundle();
                bundle.putString("key_engine_type", "engine_translate");
                decoder = new OpusDecoder();
                decoder.init(bundle);
            }
        }

        VadCallback listener;

        /**
         * 设置检测监听
         *
         * @param listener 监听
         */
        private void setListener(VadCallback listener) {
            this.listener = listener;
        }

        /**
         * Decoding runs on the caller's thread inside this synchronized method, not on the worker
         * thread.
         */
        public synchronized void enqueue(byte[] data) {
            if (data != null && audioQueue != null) {
                if (data == POISON_PILL) {
                    audioQueue.clear();
                    audioQueue.add(data);
                } else {
                    if ("opus".equals(engineType) && decoder != null) {
                        data = decoder.decode(data, data.length);
                    }
                    audioQueue.add(data);
                }
            }
        }

        @Override
        public final void run() {
            LogUtil.i(TAG, "VadCheckThread start");
            try {
                while (true) {
                    if (Thread.interrupted()) {
                        LogUtil.i(TAG, "VadCheckThread interrupted， callback");
                        return;
                    }
                    byte[] audioFrame;
                    // Blocks until a chunk arrives; an interrupt while waiting throws
                    // InterruptedException and ends the loop below.
                    audioFrame = audioQueue.take();
                    if (audioFrame != null) {
                        if (audioFrame == POISON_PILL) {
                            LogUtil.i(TAG, " VadCheckThread get poison data");
                            break;
                        }

                        // Worked example: a 100-byte tail plus a 1000-byte chunk gives 1100 bytes,
                        // which yields two 512-byte frames (1024) and carries 76 bytes to the next
                        // chunk.
                        int pos = frameBuffer.position();
                        byte[] data = new byte[audioFrame.length + pos];
                        if (pos != 0) {
                            System.arraycopy(frameBuffer.array(), 0, data, 0, pos);
                            ((Buffer) frameBuffer).clear();
                        }
                        System.arraycopy(audioFrame, 0, data, pos, audioFrame.length);

                        int len = data.length;
                        int i = 0;
                        int VADCheck;
                        byte[] p;
                        while (len > 0) {
                            if (len >= FRAME_BYTES) {
                                frameBuffer.put(data, i, FRAME_BYTES);
                                len -= FRAME_BYTES;
                                i += FRAME_BYTES;
                                VADCheck = VadModuleManager.getInstance().check(toShortArray(frameBuffer.array()));
                                // p aliases the buffer's backing array, which is cleared and
                                // reused for the next frame, hence the copy before onAudio.
                                p = frameBuffer.array();

                                if (VADCheck == FLAG_SPEECH || VADCheck == FLAG_SILENCE) {
                                    // The cursor cycles 0, 1, 2, 0, so each result overwrites the
                                    // oldest slot.
                                    if (++cursor >= VOTE_WINDOW) {
                                        cursor = 0;
                                    }
                                    recentFlags[cursor] = VADCheck;
                                    // This fires on every speech frame while the window stays all
                                    // speech: after silence, five speech frames in a row give
                                    // calls on frames 3, 4 and 5.
                                    if (recentFlags[0] == FLAG_SPEECH && recentFlags[1] == FLAG_SPEECH && recentFlags[2] == FLAG_SPEECH
                                            && listener != null) {
                                        listener.onSpeechStart();
                                    }
                                } else {
                                    // Other values leave the window unchanged, but the frame is
                                    // still passed to onAudio.
                                    LogUtil.w(TAG, "VADCheck VSFPA FLAG NOT 0 OR 1, VADCheck==" + VADCheck);
                                }
                                if (listener != null) {
                                    byte[] srcBytes = new byte[p.length];
                                    System.arraycopy(p, 0, srcBytes, 0, p.length);
                                    listener.onAudio(srcBytes);
                                }
                                ((Buffer) frameBuffer).clear();
                            } else {
                                // A short tail stays in frameBuffer and is placed in front of the
                                // next chunk; if the marker arrives first, the tail is never
                                // checked.
                                frameBuffer.put(data, i, len);
                                len = 0;
                            }
                        }
                    }

                }
            } catch (InterruptedException e) {
                LogUtil.e(TAG, "VadCheckThread InterruptedException");
                // Restores the interrupt status that InterruptedException cleared.
                Thread.currentThread().interrupt();
            } finally {
                // Runs for the poison marker, an interrupt or a runtime exception alike, so
                // onClose always comes before release.
                if (listener != null) {
                    listener.onClose();
                }
                // The queue becomes null, so later enqueue calls do nothing.
                release();
                LogUtil.i(TAG, "VadCheckThread finally closed");
            }
        }

        /**
         * 按 512 字节分帧检测音频
         */
        private void processAudio(byte[] audioFrame) {
            // Same 512-byte slicing and carry-over as the run loop, with per-frame handling
            // delegated to processResult.
            if (audioFrame != null) {
                int pos = frameBuffer.position();
                byte[] data = new byte[audioFrame.length + pos];
                if (pos != 0) {
                    System.arraycopy(frameBuffer.array(), 0, data, 0, pos);
                    ((Buffer) frameBuffer).clear();
                }
                System.arraycopy(audioFrame, 0, data, pos, audioFrame.length);

                int len = data.length;
                int i = 0;
                while (len > 0) {
                    if (len >= FRAME_BYTES) {
                        frameBuffer.put(data, i, FRAME_BYTES);
                        len -= FRAME_BYTES;
                        i += FRAME_BYTES;
                        int VADCheck = VadModuleManager.getInstance().check(toShortArray(frameBuffer.array()));
                        processResult(VADCheck, frameBuffer.array());
                        ((Buffer) frameBuffer).clear();
                    } else {
                        frameBuffer.put(data, i, len);
                        len = 0;
                    }
                }
            }
        }

        /**
         * Same three-slot vote and frame copy as the run loop; p must be the full 512-byte frame
         * array.
         */
        private void processResult(int VADCheck, byte[] p) {
            if (VADCheck == FLAG_SPEECH || VADCheck == FLAG_SILENCE) {
                if (++cursor >= VOTE_WINDOW) {
                    cursor = 0;
                }
                recentFlags[cursor] = VADCheck;
                if (recentFlags[0] == FLAG_SPEECH && recentFlags[1] == FLAG_SPEECH && recentFlags[2] == FLAG_SPEECH
                        && listener != null) {
                    listener.onSpeechStart();
                }
            } else {
                LogUtil.w(TAG, "VADCheck VSFPA FLAG NOT 0 OR 1, VADCheck==" + VADCheck);
            }
            if (listener != null) {
                byte[] srcBytes = new byte[p.length];
                System.arraycopy(p, 0, srcBytes, 0, p.length);
                listener.onAudio(srcBytes);
            }
        }

        /**
         * byte[] 转 short[]
         */
        private static short[] toShortArray(byte[] src) {
            if (src == null) {
                return null;
            }
            // An odd trailing byte is ignored; a 512-byte frame gives 256 samples.
            int count = src.length / 2;
            short[] dest = new short[count];
            ByteBuffer.wrap(src).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(dest);
            return dest;
        }

        /**
         * 释放资源
         */
        private synchronized void release() {
            // Synchronized with enqueue, so a concurrent enqueue sees the queue either intact or
            // already null.
            audioQueue.clear();
            audioQueue = null;
            frameBuffer = null;
            listener = null;
            if (decoder != null) {
                decoder.release();
            }
        }
    }
}
