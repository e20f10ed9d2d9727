/*
 * Wraps a native offline text-to-speech engine behind OfflineSynthesizer and drives it with two
 * worker threads. A successful init stores the native handle and starts both threads.
 * startSynthesis prepares a session, writes it into the synthesis runnable and posts a command on
 * commandQueue. The synthesis thread applies the Bundle parameters and runs native synthesis, then
 * polls until the audio thread has drained the session. A nonzero engineHandle is the shared
 * running flag: releaseEngine zeroes it, wakes and joins the audio thread, and posts an exit
 * command.
 */
package com.vivo.speechsdk.core.vivospeech.ttsoffline.internal;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.speechsdk.core.vivospeech.tts.VivoTtsSpeechCore;
import com.vivo.speechsdk.core.vivospeech.tts.log.PerformanceLog;
import com.vivo.speechsdk.core.vivospeech.ttsoffline.VivoTtsOfflineNative;
import com.vivo.speechsdk.module.ttsoffline.session.SessionInfo;
import com.vivo.speechsdk.core.vivospeech.ttsoffline.internal.session.SessionManager;
import com.vivo.speechsdk.core.vivospeech.ttsoffline.internal.session.SessionManager2;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * SpeechSynthesisCore
 *
 * @description 离线合成底层封装，管理引擎与线程
 */
public final class SpeechSynthesisCore implements OfflineSynthesizer {

    private static final String TAG = "SpeechSynthesisCore";

    /**
     * Polling pause for both threads: the audio loop while sessions exist, and the synthesis
     * thread while waiting for a session to drain.
     */
    private static final int POLL_INTERVAL_MS = 50;
    private static final int MAX_CONCURRENT = 1;
    /**
     * Upper bound in milliseconds that stopSynthesis blocks; after 2 seconds it returns anyway.
     */
    private static final int STOP_WAIT_MS = 2_000;

    /**
     * Commands in commandQueue: QUEUE_EXIT ends the synthesis thread, QUEUE_SYNTHESIS runs one
     * synthesis.
     */
    private static final int QUEUE_EXIT = 0;
    private static final int QUEUE_SYNTHESIS = 1;

    /**
     * 引擎句柄
     **/
    private static volatile long engineHandle;

    private Thread audioThread;
    private Thread synctThread;
    /**
     * startSynthesis writes the session, params and listener into this runnable before posting a
     * command.
     */
    private SynthesisRunnable synctTask;
    /**
     * Used by the audio thread for data and errors; replaced on each startSynthesis.
     */
    private SynthesisListener listener;

    // set when engine destruction has been requested
    private volatile boolean stopping = false;

    /**
     * The audio thread waits here when no session exists; notifySessionLock wakes it.
     */
    private final Object sessionLock = new Object();
    /**
     * stopSynthesis waits here; the synthesis thread notifies it after each session finishes.
     */
    private final Object stopLock = new Object();

    /**
     * Unbounded, so offer never blocks; the synthesis thread blocks on take until a command
     * arrives.
     */
    private LinkedBlockingQueue<Integer> commandQueue = new LinkedBlockingQueue<>();

    /**
     * Runs while the engine handle is nonzero, reading audio of the peeked session from native
     * code, so it ends only after releaseEngine zeroes the handle and notifies sessionLock.
     */
    private Runnable audioTask = new Runnable() {
        @Override
        public final void run() {
            LogUtil.d(TAG, "Thread " + Thread.currentThread().getName() + " begin");

            while (isEngineReady()) {
                // when session in use
                if (sessionManager.hasSessions()) {
                    // sessions active: keep polling for audio
                    sleepBriefly();
                } else {
                    // Readiness is checked again under the lock: a release that zeroed the handle
                    // first makes the check fail, and one that comes later notifies while this
                    // thread waits.
                    synchronized (sessionLock) {
                        if (isEngineReady()) {
                            try {
                                LogUtil.d(TAG, "no session active thread wait ");
                                sessionLock.wait();
                                sleepBriefly();
                            } catch (InterruptedException e) {
                                LogUtil.e(TAG, e.getMessage());
                            }
                        }
                    }
                }

                // get & callback audio data
                SessionInfo session = sessionManager.peekSession();
                // Woken with no session, for example by releaseEngine, it goes back to the loop
                // check.
                if (session == null) {
                    continue;
                }
                byte[] data = VivoTtsOfflineNative.getAudioData(session.mSid, session);

                // An empty read while status is 2 moves the session to 3, the value the synthesis
                // thread's finally block polls for.
                if (data.length > 0) {
                    PerformanceLog.end("first_byte_duration");
                } else if (session.mStatus == 2) {
                    session.mStatus = 3;
                }

                // A native error on the session is reported as -1006 and this read's data is not
                // delivered.
                if (session.mErrorCode != 0) {
                    if (listener != null) {
                        LogUtil.w(TAG, "get audio error | ".concat(String.valueOf(session.mErrorCode)));
                        listener.onError(-1006, "get audio error");
                    }
                    continue;
                }

                if (listener != null && data.length > 0) {

                    AudioResult result = new AudioResult();
                    result.audioDuration = session.mAudioDuration;
                    result.wordOffset = session.mWordOffset;
                    result.wordCount = session.mWordCount;
                    result.audioProgress = session.mAudioProgress;

                    listener.onAudioData(data, result);
                }
            }

            LogUtil.d(TAG, "Thread ".concat(Thread.currentThread().getName()).concat(" exit !!!"));
        }
    };

    private SessionManager sessionManager = new SessionManager2();


    /**
     * Called when a synthesis starts and during release.
     */
    private void notifySessionLock() {
        synchronized (sessionLock) {
            sessionLock.notifyAll();
        }
    }

    private static void sleepBriefly() {
        try {
            Thread.sleep(POLL_INTERVAL_MS);
        } catch (InterruptedException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * releaseEngine calls this only after zeroing the handle, so the audio loop can end and the
     * join returns.
     */
    private void joinAudioThread() {
        if (audioThread != null) {
            try {
                audioThread.join();
            } catch (InterruptedException e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Runs only after a successful init, so the audio loop condition holds at start; stopping is
     * cleared for the new engine.
     */
    private void startThreads() {
        audioThread = new Thread(audioTask, "Thread_GetAudio");
        audioThread.start();

        synctTask = new SynthesisRunnable();
        synctThread = new Thread(synctTask, "SynthesisThread");
        synctThread.start();

        stopping = false;
    }

    /**
     * Order matters: idle sessions are destroyed before the engine, zeroing the handle ends the
     * audio loop, the notify wakes it and the join waits for it. Clearing the queue makes
     * QUEUE_EXIT the next command taken.
     */
    private void releaseEngine() {
        if (!isEngineReady()) {
            return;
        }

        // destroy all session
        for (; ;) {

            // Drains idle sessions until takeIdleSession returns null.
            SessionInfo session = sessionManager.takeIdleSession();
            if (session == null) {
                break;
            }

            VivoTtsOfflineNative.destroySession(session.mSid);

            LogUtil.d(TAG, "destroySession | sid ".concat(String.valueOf(session.mSid)));
        }

        VivoTtsOfflineNative.destoryEngine(engineHandle);
        engineHandle = 0;
        notifySessionLock();
        joinAudioThread();

        // tell the synthesis thread to exit
        commandQueue.clear();
        commandQueue.offer(QUEUE_EXIT);

    }

    // ---------------------------------------------------------------
    // Public API
    // ---------------------------------------------------------------

    @Override
    public boolean hasSessionsInUse() {
        // Reports whether the manager is at its limit, not merely whether any session exists.
        return sessionManager.isFull();
    }

    @Override
    public boolean isEngineReady() {
        // The handle is static, so every instance shares it; zero and negative values count as not
        // ready.
        return engineHandle > 0;
    }

    /**
     * Returns -1001 without an engine and -1003 without a session; otherwise it requests a stop
     * and blocks until stopLock is notified or 2 seconds pass, returning 0 either way.
     */
    @Override
    public synchronized int stopSynthesis() {

        if (!isEngineReady()) {
            return -1001;
        }
        SessionInfo session = sessionManager.peekSession();
        // no active session
        if (session == null) {
            return -1003;
        }

        // ask the native engine to stop this session
        VivoTtsOfflineNative.setParam(session.mSid, 28683, 1);

        LogUtil.d(TAG, "stopSynthesis | sid ".concat(String.valueOf(session.mSid)));

        // wait until the synthesis thread has finished the session, at most STOP_WAIT_MS
        synchronized (stopLock) {
            try {

                PerformanceLog.begin("stop_duration");
                stopLock.wait(STOP_WAIT_MS);
            } catch (InterruptedException e) {
                LogUtil.w(TAG, "stop wait timeout !!! ");
            }
            PerformanceLog.duration("stop_duration");
        }

        return 0;
    }

    /**
     * The version is read through a session id, so a live session is required.
     */
    @Override
    public synchronized int getEngineVersion() {
        if (!isEngineReady()) {
            return -1001;
        }
        SessionInfo session = sessionManager.peekSession();

        if (session == null) {
            return -1003;
        }

        return VivoTtsOfflineNative.getVersion(session.mSid);
    }

    /**
     * Setting stopping makes finishing sessions get destroyed instead of recycled; the synthesis
     * thread releases the engine after the last one, or release happens at once when none is in
     * use. Always returns 0.
     */
    @Override
    public synchronized int cancelSynthesis() {

        if (isEngineReady()) {
            stopping = true;

            if (sessionManager.hasSessions()) {
                // sessions in use cannot be destroyed now: ask them to stop
                for (SessionInfo session : sessionManager.getSessions()) {
                    VivoTtsOfflineNative.setParam(session.mSid, 28683, 1);

                    LogUtil.d(TAG, "destoryEngine notify to stop | sid ".concat(String.valueOf(session.mSid)));
                }

            } else {

                // no session in use: release right away
                releaseEngine();
            }
        }
        return 0;
    }

    /**
     * Returns 0 if an engine already exists, -999 if the native library isn't loaded, -1000 if
     * init fails; threads start only on success.
     */
    @Override
    public synchronized int initEngineFromBuffers(byte[] mGWBuffer, byte[] mCfgBuffer) {

        if (isEngineReady()) {
            return 0;
        }

        if (!VivoTtsOfflineNative.isLoaded()) {
            return -999;
        }

        PerformanceLog.begin("init_engine_assets_duration");
        engineHandle = VivoTtsOfflineNative.initEngineQuickly(mGWBuffer, mCfgBuffer);
        PerformanceLog.end("init_engine_assets_duration");

        // The handle is kept only when isUnknownCode accepts it and it is nonzero; otherwise it is
        // reset to 0 so isEngineReady stays false.
        if (!VivoTtsOfflineNative.ResultCode.isUnknownCode(engineHandle) || engineHandle == 0) {
            LogUtil.w(TAG, "native engine init error | ".concat(String.valueOf(engineHandle)));
            engineHandle = 0;
            return -1000;
        }

        startThreads();
        LogUtil.d(TAG, "initEngine success | ".concat(String.valueOf(engineHandle)));
        return 0;
    }

    /**
     * Same flow and return codes as initEngineFromBuffers, building the engine from a path.
     */
    @Override
    public synchronized int initEngineFromPath(String path) {
        if (isEngineReady()) {
            return 0;
        }

        if (!VivoTtsOfflineNative.isLoaded()) {
            return -999;
        }

        PerformanceLog.begin("init_engine_path_duration");
        engineHandle = VivoTtsOfflineNative.initEngine(path);
        PerformanceLog.end("init_engine_path_duration");

        if (!VivoTtsOfflineNative.ResultCode.isUnknownCode(engineHandle) || engineHandle == 0) {
            LogUtil.w(TAG, "native engine init error | ".concat(String.valueOf(engineHandle)));
            engineHandle = 0;
            return -1000;
        }

        startThreads();
        LogUtil.d(TAG, "initEngine success | ".concat(String.valueOf(engineHandle)));
        return 0;

    }

    /**
     * Returns -1001 without an engine, -1002 when a new session is needed but the manager is full,
     * -1004 when the session id fails the check, else 0 after queueing.
     */
    @Override
    public synchronized int startSynthesis(String text, Bundle bundle, SynthesisListener listener) {
        if (!isEngineReady()) {
            return -1001;
        }

        this.listener = listener;

        SessionInfo session;

        // An idle session from an earlier synthesis is reused before a new one is created.
        session = sessionManager.takeIdleSession();

        long sid;
        if (session == null) {

            // no recycled session: create one unless the limit is reached
            if (sessionManager.isFull()) {
                return -1002;
            }

            sid = VivoTtsOfflineNative.createSession(engineHandle);
            LogUtil.d(TAG, "create new session | " + sid + " content:" + text);
        } else {
            sid = session.mSid;
            LogUtil.d(TAG, "use recycled session | " + sid + " content:" + text);
        }

        if (!VivoTtsOfflineNative.ResultCode.isUnknownCode(sid)) {
            LogUtil.w(TAG, "createSession error | ".concat(String.valueOf(sid)));
            return -1004;
        }


        if (session == null) {
            session = new SessionInfo(sid, text);
        } else {
            session.mText = text;
        }

        sessionManager.addSession(session);

        // These fields are overwritten on each call, so the synthesis thread uses whatever was set
        // last when it takes the command.
        synctTask.setSession(session);
        synctTask.setParams(bundle);
        synctTask.setListener(listener);

        commandQueue.offer(QUEUE_SYNTHESIS);

        return 0;
    }

    /**
     * Ratio of current to maximum volume of the key_stream stream, STREAM_MUSIC if missing or
     * negative: with maximum 15, volume 11 gives 0.73 and is low, while 12 gives 0.8 and is not.
     */
    private static boolean isVolumeLow(Bundle bundle) {

        final int audioStream = bundle.getInt("key_stream", AudioManager.STREAM_MUSIC);
        AudioManager audioManager = (AudioManager) VivoTtsSpeechCore.getContext().getSystemService(Context.AUDIO_SERVICE);

        final int audioStreamMaxVolume = audioManager.getStreamMaxVolume(audioStream >= 0 ? audioStream : AudioManager.STREAM_MUSIC);
        final int currentVolume = audioManager.getStreamVolume(audioStream >= 0 ? audioStream : AudioManager.STREAM_MUSIC);

        return currentVolume / (audioStreamMaxVolume * 1.0) < 0.8;

    }


    /**
     * One iteration per QUEUE_SYNTHESIS; each ends with the session destroyed or recycled and
     * stopLock notified.
     */
    final class SynthesisRunnable implements Runnable {

        SessionInfo session;
        SynthesisListener listener;
        Bundle params;


        private void setSession(SessionInfo session) {
            this.session = session;
        }

        private void setParams(Bundle params) {
            this.params = params;
        }

        private void setListener(SynthesisListener listener) {
            this.listener = listener;
        }

        @Override
        public final void run() {

            LogUtil.d(TAG, "begin synthesis Thread | " + Thread.currentThread().getName() + " TID : " + android.os.Process.myTid());

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);

            for (; ;) {

                try {
                    // Blocks until a command arrives; QUEUE_EXIT posted by releaseEngine ends the
                    // thread.
                    if (SpeechSynthesisCore.this.commandQueue.take() == QUEUE_EXIT) {
                        break;
                    }
                } catch (InterruptedException e) {
                    LogUtil.d(TAG, e.getMessage());
                }

                // Missing integer keys read as 0 from the Bundle.
                int speed = params.getInt("key_speed");
                int volume = params.getInt("key_volume");
                int pitch = params.getInt("key_pitch");
                int language = params.getInt("key_language");
                String encode = params.getString("key_text_encode");
                int speaker = params.getInt("key_speaker");
                VivoTtsOfflineNative.setParam(session.mSid, 28672, speed);
                VivoTtsOfflineNative.setParam(session.mSid, 28673, volume);
                VivoTtsOfflineNative.setParam(session.mSid, 28674, pitch);
                VivoTtsOfflineNative.setParam(session.mSid, 28676, language);
                VivoTtsOfflineNative.setParam(session.mSid, 28700, speaker);


                try {

                    if (listener != null) {
                        listener.onStart(session.mSid);
                    }

                    // wake the audio thread
                    notifySessionLock();

                    // The audio thread ends this timer on its first nonempty read.
                    PerformanceLog.begin("first_byte_duration");

                    LogUtil.d(TAG, "engine version1 | " + getEngineVersion());

                    // start synthesis
                    int code = VivoTtsOfflineNative.synthesis(session.mSid, session.mText.getBytes(encode));

                    // A nonzero result is reported as -1005, and the finally block still runs the
                    // drain and cleanup.
                    if (code != 0) {
                        LogUtil.w(TAG, "start synthesis error | ".concat(String.valueOf(code)));

                        if (listener != null) {
                            listener.onError(-1005, "start synthesis error | ".concat(String.valueOf(code)));
                        }
                    }

                } catch (UnsupportedEncodingException e) {

                    // getBytes throws this when key_text_encode names an unknown charset; reported
                    // as -1007.
                    LogUtil.d(TAG, "Unsupported Encoding | ".concat(String.valueOf(encode)));

                    if (listener != null) {
                        listener.onError(-1007, "encode unsupported | ".concat(String.valueOf(encode)));
                    }

                } finally {

                    // wait until the audio thread has drained the session
                    while (session.mStatus != 3) {
                        // Ends only once the audio thread sets status 3 after an empty read.
                        sleepBriefly();
                    }

                    // Locks the runnable, not the outer object, so synchronized public methods
                    // don't block this section.
                    synchronized (this) {

                        // engine destruction requested: destroy the session
                        if (stopping) {

                            // With a stop pending the session is destroyed; releaseEngine then
                            // runs on this thread once none remain, and its exit command ends this
                            // loop.
                            VivoTtsOfflineNative.destroySession(session.mSid);
                            sessionManager.removeActiveSession();

                            // last session gone: release the engine
                            if (!sessionManager.hasSessions()) {
                                releaseEngine();
                            }

                            LogUtil.d(TAG, "destory session | " + session.mSid);

                            // otherwise keep the session for reuse
                        } else {
                            // Returned to the manager so the next startSynthesis can reuse its id.
                            sessionManager.recycleSession();

                            LogUtil.d(TAG, "recycle session | " + session.mSid);
                        }
                    }

                    if (listener != null) {
                        listener.onFinish();
                    }


                    // wake a waiting stopSynthesis()
                    synchronized (stopLock) {
                        // Wakes stopSynthesis if it is waiting; otherwise the notify has no
                        // effect.
                        stopLock.notifyAll();
                    }

                }

            }

            LogUtil.d(TAG, "end synthesis Thread | " + Thread.currentThread().getName());
        }

    }


}
