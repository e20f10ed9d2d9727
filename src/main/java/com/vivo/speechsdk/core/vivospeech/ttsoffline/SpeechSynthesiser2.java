/*
 * Offline text-to-speech front end that keeps a single shared instance and starts its engine in
 * the background. getInstance builds the object, and the constructor queues InitTask on a thread
 * pool. InitTask checks its inputs, wraps a SpeechSynthesiserImpl in a proxy together with
 * stateCallback, initialises it, and then sets ready. The public calls forward to that engine.
 * They return 40001 while no engine exists and turn an IllegalMethodCallException into its code.
 * Outside test mode, speak and synthesize wrap the caller's listener in SynthesiseListener. That
 * listener times the utterance through PerformanceLog and uploads start, error and summary events
 * through DataTracker, sharing the timing fields with resetTiming.
 */
package com.vivo.speechsdk.core.vivospeech.ttsoffline;

import android.content.Context;
import android.os.Bundle;

import com.vivo.aisdk.nmt.speech.base.thread.DefaultThreadCachePool;
import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.aisdk.nmt.speech.core.internal.datatrack.DataTracker;
import com.vivo.speechsdk.core.internal.exception.IllegalMethodCallException;
import com.vivo.speechsdk.core.internal.exception.IllegalParamException;
import com.vivo.speechsdk.core.internal.exception.InitException;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.IInitializeListener;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.ISynthesizeListener;
import com.vivo.speechsdk.core.vivospeech.tts.VivoTtsSpeechCore;
import com.vivo.speechsdk.core.vivospeech.tts.log.PerformanceLog;
import com.vivo.speechsdk.core.vivospeech.ttsoffline.impl.BundleVerifier;
import com.vivo.speechsdk.core.vivospeech.ttsoffline.impl.ForwardingListener;
import com.vivo.speechsdk.core.vivospeech.ttsoffline.impl.SpeechSynthesiserImpl;
import com.vivo.speechsdk.core.vivospeech.ttsoffline.internal.ErrorMessages;
import com.vivo.speechsdk.core.vivospeech.ttsoffline.proxy.EngineStateCallback;
import com.vivo.speechsdk.core.vivospeech.ttsoffline.proxy.InterfaceProxy;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesiser2 implements SpeechSynthesiser {

    /**
     * Each PerformanceLog timer is named by a string plus one of these ids, and begin and duration
     * must use the same pair. For example, resetTiming starts "first_byte_duration" with 1001, and
     * onBufferProgress reads it back with 1001.
     */
    private static final int TIMER_FIRST_BYTE = 1001;
    private static final int TIMER_INIT_ENGINE = 1000;
    private static final int TIMER_TOTAL_BYTE = 1002;
    private static final String TAG = "SpeechSynthesiser";
    /**
     * Set by getInstance and cleared by destory, both under the class lock. InitTask compares it
     * with itself to detect a destroy that ran first.
     */
    private static volatile SpeechSynthesiser instance;
    private BundleVerifier config;
    private SpeechSynthesiser engine;
    /**
     * Only a successful InitTask sets it true, and only destory sets it back to false. checkReady
     * reads it under the class lock.
     */
    private volatile boolean ready;
    private EngineStateCallback stateCallback;


    /**
     * Set true by resetTiming and false by onError.
     */
    private boolean waitingFirstByte;
    private int errorCode;
    /**
     * Set true by stop and destory and false when speak starts. It is uploaded as user_stop in the
     * summary. synthesize does not reset it, so a value left by an earlier stop carries into that
     * summary.
     */
    private boolean userStopped;
    /**
     * Written in onPlayCompleted and cleared only by the constructor, since resetTiming leaves it
     * alone.
     */
    private long playDuration;
    private long audioDuration;
    private long textDuration;
    /**
     * When the synthesis bundle holds a nonzero int under this key, the caller's listener is used
     * unwrapped, so no timing or summary events are produced for that request. The MODE constants
     * match the default of 0 used by getInt.
     */
    public static final String TEST_MODE_KEY = "test_mode";

    public static final int MODE_NORMAL = 0;

    public static final int MODE_TEST = 1;

    /**
     * Only getInstance calls this, and it holds the class lock while doing so. The constructor
     * returns before the engine exists, because InitTask runs later on a pool thread. Until
     * InitTask assigns engine, every control call returns 40001 or false.
     */
    private SpeechSynthesiser2(Context context, Bundle bundle, IInitializeListener iInitializeListener) {
        waitingFirstByte = true;
        errorCode = 0;
        userStopped = false;
        playDuration = 0L;
        ready = false;
        stateCallback = new EngineStateCallback() {

            @Override
            public void checkReady() {
                // Takes the same lock as InitTask and destory, so it never sees ready in the
                // middle of a change. It throws the same 40001 code that the public methods return
                // when there is no engine.
                synchronized (SpeechSynthesiser2.class) {
                    if (!ready) {
                        throw new IllegalMethodCallException(40001, "engine not ready");
                    }
                }
            }

            @Override
            public void onReset() {

            }
        };
        config = new BundleVerifier();
        Runnable initRunnable = new InitTask(context, bundle, iInitializeListener);
        DefaultThreadCachePool.getInstance().execute(initRunnable);
    }

    @Override
    public boolean destory() {
        // userStopped is set before engine.destory, so any summary triggered while tearing down
        // reports a user stop. Exceptions are only logged. Clearing instance makes the next
        // getInstance build a fresh object, and any InitTask of this object that has not yet run
        // fails with 40002. Always returns true.
        synchronized (SpeechSynthesiser2.class) {
            try {
                if (engine != null) {
                    userStopped = true;
                    engine.destory();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.toString());
            }
            instance = null;
            ready = false;
        }
        return true;
    }

    @Override
    public int initEngine(Context context, Bundle bundle) {
        // Always returns -1. Initialisation happens only through InitTask.
        return -1;
    }

    @Override
    public boolean isSpeaking() {
        boolean speaking = false;
        // Returns false both when no engine exists and when the engine throws
        // IllegalMethodCallException.
        try {
            if (engine != null) {
                speaking = engine.isSpeaking();
            }
        } catch (IllegalMethodCallException ignore) {
        }
        return speaking;
    }

    @Override
    public int pause() {
        // The result is the engine's code, 40001 without an engine, or the code carried by a
        // thrown IllegalMethodCallException. resume follows the same pattern.
        try {
            if (engine != null) {
                return engine.pause();
            }
            return 40001;
        } catch (IllegalMethodCallException e) {
            LogUtil.e(TAG, e.toString());
            return e.getCode();
        }
    }

    @Override
    public int resume() {
        try {
            if (engine != null) {
                return engine.resume();
            }
            return 40001;
        } catch (IllegalMethodCallException e) {
            LogUtil.e(TAG, e.toString());
            return e.getCode();
        }
    }

    @Override
    public int speak(Bundle bundle, ISynthesizeListener iSynthesizeListener) {
        try {
            // Verifies with false, where synthesize passes true. The verified bundle replaces the
            // argument, and an IllegalParamException becomes its code as the return value.
            bundle = BundleVerifier.verifySynthesisBundle(bundle, false);
            int testMode = bundle.getInt(TEST_MODE_KEY, 0);
            if (testMode == 0) {
                iSynthesizeListener = new SynthesiseListener(iSynthesizeListener);
            }
            if (engine != null) {
                // userStopped and the timers are reset before engine.speak, so callbacks
                // delivered during the call see the new values.
                userStopped = false;
                resetTiming();
                // The start event is uploaded only when the engine accepts the request by
                // returning 0. Timing has been reset either way.
                int i = engine.speak(bundle, iSynthesizeListener);
                if (i == 0) {
                    reportStart();
                }
                return i;
            }
            return 40001;
        } catch (IllegalMethodCallException e) {
            LogUtil.d(TAG, e.toString());
            return e.getCode();
        } catch (IllegalParamException e) {
            LogUtil.d(TAG, e.toString());
            return e.getCode();
        }
    }

    @Override
    public int stop() {
        try {
            if (engine != null) {
                // Set before engine.stop, so a summary delivered by the stop reports user_stop as
                // true.
                userStopped = true;
                return engine.stop();
            }
            return 40001;
        } catch (IllegalMethodCallException e) {
            LogUtil.e(TAG, e.toString());
            return e.getCode();
        }
    }

    @Override
    public int synthesize(Bundle bundle, ISynthesizeListener iSynthesizeListener) {
        try {
            // Also calls engine.speak, like speak does, but verifies with true and leaves
            // userStopped unchanged.
            bundle = BundleVerifier.verifySynthesisBundle(bundle, true);
            int integer = bundle.getInt(TEST_MODE_KEY, 0);
            if (integer == 0) {
                iSynthesizeListener = new SynthesiseListener(iSynthesizeListener);
            }
            if (engine != null) {
                resetTiming();
                int i = engine.speak(bundle, iSynthesizeListener);
                if (i == 0) {
                    reportStart();
                }
                return i;
            }
            return 40001;
        } catch (IllegalMethodCallException e) {
            LogUtil.d(TAG, e.toString());
            return e.getCode();
        } catch (IllegalParamException e) {
            LogUtil.d(TAG, e.toString());
            return e.getCode();
        }
    }


    private static void reportInitError(int errorCode) {
        Map<String, String> params = buildBaseParams();
        params.put("error_code", String.valueOf(errorCode));
        DataTracker.getInstance().upload("S33|10010", params);
    }

    /**
     * Starts both byte timers at the same moment and clears textDuration, so the next progress
     * callback records the first-byte time. playDuration is not touched here.
     */
    private void resetTiming() {
        textDuration = 0L;
        audioDuration = 0L;
        waitingFirstByte = true;
        PerformanceLog.begin("first_byte_duration", TIMER_FIRST_BYTE);
        PerformanceLog.begin("total_byte_duration", TIMER_TOTAL_BYTE);
        errorCode = 0;
    }

    private static void reportStart() {
        DataTracker.getInstance().upload("S33|10025", buildBaseParams());
    }

    /**
     * Called from onEnd. It combines the durations, the error code and the user-stop flag of the
     * current utterance, while sid and stuck are always "0".
     */
    private void reportSummary() {
        Map<String, String> params = buildBaseParams();
        params.put("text_duration", String.valueOf(textDuration));
        params.put("duration", String.valueOf(audioDuration));
        params.put("use_pkg", BundleVerifier.getEffectivePackageName());
        params.put("sid", "0");
        params.put("business_name", BundleVerifier.fallbackPackage);
        params.put("user_stop", String.valueOf(userStopped));
        params.put("play_duration", String.valueOf(playDuration));
        params.put("stuck", "0");
        params.put("error_code", String.valueOf(errorCode));
        DataTracker.getInstance().upload("S33|10011", params);
    }

    private static Map<String, String> buildBaseParams() {
        // A new map on every call, so each report adds its own keys without affecting the others.
        Map<String, String> params = new HashMap<>();
        params.put("engineType", "1");
        params.put("requestId", "0");
        params.put("local", "0");
        params.put("sub_module", "offline_tts");
        params.put("sub_version", String.valueOf(VivoTtsSpeechCore.getVersionCode()));
        params.put("local", "0");
        return params;
    }

    /**
     * Only the first call's context, bundle and listener are used. Later calls return the existing
     * instance, and their listener never hears about init.
     */
    public static SpeechSynthesiser getInstance(Context context, Bundle bundle, IInitializeListener iInitializeListener) {
        synchronized (SpeechSynthesiser2.class) {
            if (instance == null) {
                instance = new SpeechSynthesiser2(context, bundle, iInitializeListener);
            }
            return instance;
        }
    }

    private static void reportDuration(long duration) {
        Map<String, String> params = buildBaseParams();
        params.put("duration", String.valueOf(duration));
        DataTracker.getInstance().upload("S33|10009", params);
    }

    private static void reportSynthesisError(int errorCode) {
        Map<String, String> params = buildBaseParams();
        params.put("use_pkg", BundleVerifier.getEffectivePackageName());
        params.put("sid", "0");
        params.put("business_name", BundleVerifier.fallbackPackage);
        params.put("errorType", "0");
        params.put("error_code", String.valueOf(errorCode));
        DataTracker.getInstance().upload("S33|10012", params);
    }

    /**
     * An inner class, so it writes the outer object's engine and ready fields directly.
     */
    final class InitTask implements Runnable {

        private Bundle bundle;
        private Context context;
        private IInitializeListener listener;

        public InitTask(Context context, Bundle bundle, IInitializeListener iInitializeListener) {
            this.context = context;
            this.bundle = bundle;
            this.listener = InterfaceProxy.createProxy(TAG, iInitializeListener);
        }

        @Override
        public void run() {
            // The whole task runs under the class lock, including engine.initEngine. getInstance,
            // destory and checkReady block until it finishes.
            synchronized (SpeechSynthesiser2.class) {
                // An instance other than this one means destory ran after construction but
                // before this task started.
                if (instance != SpeechSynthesiser2.this) {
                    listener.onInitFailed(40002, "engine alreadly destroy");
                    return;
                }
                if (context == null) {
                    listener.onInitFailed(40032, "context can not be null");
                    return;
                }
                // An empty bundle is rejected just like a null one.
                if (bundle == null || bundle.isEmpty()) {
                    listener.onInitFailed(40033, "bundle can not be null");
                    return;
                }

                try {
                    // The verified bundle replaces the original, and an InitException is passed to
                    // the listener with its own code and message.
                    bundle = BundleVerifier.verifyInitBundle(context, bundle);
                } catch (InitException e) {
                    listener.onInitFailed(e.getCode(), e.getMsg());
                    return;
                }

                // engine is assigned before initEngine runs. If init then fails, engine stays
                // non-null while ready stays false.
                engine = InterfaceProxy.<SpeechSynthesiser>createProxy(TAG, new SpeechSynthesiserImpl(), stateCallback);
                PerformanceLog.begin("init_engine_duration", TIMER_INIT_ENGINE);
                int initEngine = engine.initEngine(context, bundle);
                long duration = PerformanceLog.duration("init_engine_duration", TIMER_INIT_ENGINE);
                if (initEngine != 0) {
                    // -999 is reported as 40002, and any other nonzero code as 40042 with the text
                    // from ErrorMessages. The raw engine code is still uploaded. For example, a
                    // return of 5 yields onInitFailed(40042, ErrorMessages.getMessage(5)) and
                    // reportInitError(5).
                    if (initEngine != -999) {
                        listener.onInitFailed(40042, ErrorMessages.getMessage(initEngine));
                    } else {
                        listener.onInitFailed(40002, "init engine internal error");
                    }
                    SpeechSynthesiser2.reportInitError(initEngine);
                } else {
                    // ready is set before onInitSuccess, so a listener that calls speak from the
                    // callback finds the engine ready.
                    ready = true;
                    listener.onInitSuccess();
                    SpeechSynthesiser2.reportDuration(duration);
                }
            }
        }

    }


    /**
     * Each override forwards to the caller's listener first, then updates timing and reports.
     */
    final class SynthesiseListener extends ForwardingListener {

        public SynthesiseListener(ISynthesizeListener iSynthesizeListener) {
            super(iSynthesizeListener);
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
            super.onBufferProgress(percent, beginPos, endPos, info);
            // Taken once, at the first progress callback after resetTiming. For example, timers
            // started at 0 ms and first progress arriving at 120 ms give textDuration 120. When percent
            // reaches 100, the total time is taken.
            if (textDuration == 0L) {
                textDuration = PerformanceLog.duration("first_byte_duration", TIMER_FIRST_BYTE);
            }
            if (percent == 100) {
                audioDuration = PerformanceLog.duration("total_byte_duration", TIMER_TOTAL_BYTE);
            }
        }

        @Override
        public void onEnd() {
            // The summary goes out after the caller has seen onEnd.
            super.onEnd();
            SpeechSynthesiser2.this.reportSummary();
        }

        /**
         * errorCode is kept and sent in the next reportSummary. resetTiming clears it for each new utterance.
         */
        @Override
        public void onError(int errorCode, String message) {
            super.onError(errorCode, message);
            waitingFirstByte = false;
            SpeechSynthesiser2.this.errorCode = errorCode;
            SpeechSynthesiser2.reportSynthesisError(errorCode);
        }

        @Override
        public void onPlayBegin() {
            super.onPlayBegin();
            // Uses the timer name without an id. onPlayCompleted reads it by the same name.
            PerformanceLog.begin("play_duration");
        }

        @Override
        public void onPlayCompleted() {
            super.onPlayCompleted();
            playDuration = PerformanceLog.duration("play_duration");
        }
    }



}
