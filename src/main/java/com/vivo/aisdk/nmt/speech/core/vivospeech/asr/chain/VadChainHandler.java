/*
 * Gates recorded audio on voice activity and runs the no-speech and end-of-speech timers of a
 * recognition session. Chain events pass through handleEvent under one lock; raw PCM goes to a
 * VadProcess instead of moving on, and the detector's callbacks send audio back through
 * handleEvent under an internal key that is renamed to the PCM event for the next handler. Audio
 * heard before the first speech start is held in a small deque and flushed ahead of later audio.
 * Timers are messages on the session's Handler: a begin-time check after the recorder starts, then
 * an end check that each speech start re-arms. Once a stop or close event has been handled, every
 * event is passed on unchanged.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.chain;

import android.os.Message;
import android.os.SystemClock;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.VivoRecognizer;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.audio.vad.VadCallback;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.audio.vad.VadModuleManager;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.audio.vad.VadProcess;

import java.util.concurrent.ConcurrentLinkedDeque;

public final class VadChainHandler implements ChainHandler2 {
    public static final String MODE_VAD_BEGIN_CHECK = "mode_vad_begin_check";
    public static final String MODE_VAD_END_CHECK = "mode_vad_end_check";
    private static final String EVENT_PROCESS_VAD_AUDIO_DATA = "event_process_vad_audio_data";
    private static final String TAG = "VadChainHandler";
    /**
     * Caps the pre-speech cache; when it is full the oldest buffer is removed before adding, so
     * with 10 cached the 11th arrival evicts the first and the latest ten reach the next handler.
     */
    private static final int MAX_CACHE_SIZE = 10;
    /**
     * Serializes handleEvent, which is entered both from the chain and from the detector's onAudio
     * path and flushCache.
     */
    private final Object lock = new Object();
    /**
     * Also handed to VadProcess; onSpeechStart re-arms the end timer only while this equals
     * MODE_VAD_END_CHECK.
     */
    volatile String mode;
    VivoRecognizer asrSession;
    VadProcess vadDetector;
    volatile ChainContext next;
    /**
     * End-of-speech timeout in milliseconds for MSG_VAD_END_CHECK_ACTIVE, reduced by the VAD
     * module's inner delay on recognize start.
     */
    int vadEndTime;
    /**
     * Set by the first onSpeechStart and never cleared here; it decides whether onAudio forwards
     * audio or caches it.
     */
    volatile boolean started = false;
    volatile ConcurrentLinkedDeque<byte[]> audioCache;
    private volatile boolean stopped = false;
    private int vadBeginTime;
    private VadCallback vadListener = new VadCallback() {
        @Override
        public final void onSpeechStart() {
            // The phase change and the start time are sent only on the first speech start; later
            // starts only restart the end timer.
            if (asrSession != null) {
                if (!started) {
                    LogUtil.i(TAG, "VAD Font active");
                    Message msg = Message.obtain();
                    msg.what = VivoRecognizer.MSG_PHASE_CHANGED;
                    msg.obj = "phase_recognize_asr_start";
                    asrSession.getHandler().sendMessage(msg);
                    started = true;
                    asrSession.vadCheckTimeMs = SystemClock.elapsedRealtime();
                }
                if (MODE_VAD_END_CHECK.equals(mode)) {
                    // speech goes on, so the vad end timeout starts again
                    asrSession.getHandler().removeMessages(VivoRecognizer.MSG_VAD_END_CHECK_ACTIVE);
                    asrSession.getHandler().sendEmptyMessageDelayed(VivoRecognizer.MSG_VAD_END_CHECK_ACTIVE, vadEndTime);
                }
            }
        }

        @Override
        public final void onStart() {
        }

        @Override
        public final void onClose() {
            // Reports the closed VAD module to the session, then drops all references so later
            // onAudio calls find next null and do nothing.
            asrSession.getHandler().obtainMessage(VivoRecognizer.MSG_VAD_MODULE_CLOSED).sendToTarget();
            release();
        }

        @Override
        public final void onAudio(final byte[] buffer) {
            // Nothing is forwarded or cached until recognize start has set next.
            if (next != null) {
                if (started) {
                    // Cached pre-speech audio goes first so the next handler receives buffers in
                    // recording order.
                    if (audioCache != null && !audioCache.isEmpty()) {
                        flushCache();
                    }
                    handleEvent(next, EVENT_PROCESS_VAD_AUDIO_DATA, buffer);
                    return;
                }
                LogUtil.v(TAG, "onVadData cache data=" + buffer);
                if (audioCache != null) {
                    if (audioCache.size() == MAX_CACHE_SIZE) {
                        audioCache.removeFirst();
                    }
                    audioCache.add(buffer);
                }
            }
        }

        @Override
        public final void onSpeechEnd() {
        }
    };

    public VadChainHandler(int vadBeginTime, int vadEndTime, String mode, VivoRecognizer session) {
        this.vadDetector = new VadProcess(vadListener, mode);
        this.vadBeginTime = vadBeginTime;
        this.vadEndTime = vadEndTime;
        this.asrSession = session;
        audioCache = new ConcurrentLinkedDeque<>();
    }

    /**
     * Every branch except detector-fed PCM and the internal audio event ends by firing the event
     * onward to the next handler in the chain.
     */
    final void handleEvent(ChainContext context, String key, Object data) {
        synchronized (lock) {
            if (stopped) {
                context.fireEvent(key, data);

            } else {
                if ("event_recognize_start".equals(key)) {
                    if (vadDetector != null) {
                        vadDetector.start();
                    }
                    // A negative inner delay is clamped to 0; with vadEndTime 1000 and delay 200
                    // the end timeout becomes 800, with delay -5 it stays 1000.
                    int vadInnerDelay = VadModuleManager.getInstance().getInnerDelay();
                    if (vadInnerDelay < 0) {
                        vadInnerDelay = 0;
                    }

                    vadEndTime -= vadInnerDelay;
                    // Only the first context seen is kept as the target for audio coming back from
                    // the detector.
                    if (next == null) {
                        next = context;
                    }
                    LogUtil.i(TAG, "VadHandler recognize start VadBeginTime =" + vadBeginTime + " VadEndTime=" + vadEndTime + " vadInnerDelay= " + vadInnerDelay);
                } else if ("event_recognize_recorder_start".equals(key)) {
                    mode = MODE_VAD_BEGIN_CHECK;
                    if (asrSession != null) {
                        LogUtil.i(TAG, "EVENT_RECOGNIZE_RECORDER_START start vad begin check");
                        // If no speech starts within vadBeginTime, the session receives
                        // MSG_VAD_FRONT_NO_SPEAK.
                        asrSession.getHandler().sendEmptyMessageDelayed(VivoRecognizer.MSG_VAD_FRONT_NO_SPEAK, vadBeginTime);
                    }
                } else if ("event_recognize_start_speak".equals(key)) {
                    LogUtil.i(TAG, "EVENT_RECOGNIZE_START_SPEAK start vad end check");
                    if (asrSession != null) {
                        // Speech has begun, so the no-speech check is cancelled and the end check
                        // takes over.
                        asrSession.getHandler().removeMessages(VivoRecognizer.MSG_VAD_FRONT_NO_SPEAK);
                        mode = MODE_VAD_END_CHECK;
                        asrSession.getHandler().sendEmptyMessageDelayed(VivoRecognizer.MSG_VAD_END_CHECK_ACTIVE, vadEndTime);
                    }
                } else if ("event_recognize_ws_result_asr".equals(key)) {
                    // asr results are passed on unchanged
                } else if ("event_recognize_process_pcm_data".equals(key)) {
                    // PCM goes to the detector and is not forwarded here; onAudio sends it on once
                    // speech has started. Data that is not a byte array falls through and is fired
                    // unchanged.
                    if (data instanceof byte[]) {
                        if (vadDetector != null) {
                            vadDetector.feed((byte[]) data);
                        }
                        return;
                    }
                } else if ("event_asr_stop".equals(key) || "event_recognize_close".equals(key)) {
                    if (!stopped) {
                        if (asrSession != null) {
                            asrSession.getHandler().removeMessages(VivoRecognizer.MSG_VAD_FRONT_NO_SPEAK);
                            asrSession.getHandler().removeMessages(VivoRecognizer.MSG_VAD_END_CHECK_ACTIVE);
                        }
                        if (vadDetector != null) {
                            vadDetector.stop();
                        }
                        // From here on handleEvent passes every event through without VAD
                        // processing, and both timers are gone.
                        stopped = true;
                    }
                } else if (EVENT_PROCESS_VAD_AUDIO_DATA.equals(key)) {
                    // Detector output leaves under the normal PCM key, so later handlers never see
                    // the internal key.
                    context.fireEvent("event_recognize_process_pcm_data", data);
                    return;
                }
                context.fireEvent(key, data);
            }
        }
    }

    @Override
    public final void handle(ChainContext context, String key, Object data) { 
        handleEvent(context, key, data); 
    }
    /**
     * Drains the cache through handleEvent until it is empty or next has been cleared by release.
     */
    private void flushCache() {
        LogUtil.d(TAG, "cache audio queue size=" + audioCache.size());
        byte data[];
        while (((data = audioCache.poll()) != null) && (next != null)) {
            LogUtil.v(TAG, "add audio data to cache queue");
            handleEvent(next, EVENT_PROCESS_VAD_AUDIO_DATA, data);
        }
    }
    /**
     * Leaves audioCache null, which makes onAudio skip caching after close.
     */
    private void release() {
        vadDetector = null;
        asrSession = null;
        next = null;
        audioCache.clear();
        audioCache = null;
    }
}
