/*
 * Runs offline text-to-speech on one native engine. initEngine loads the engine from the bundle's
 * resource path and, once loading succeeds, starts a single handler thread. speak and synthesize
 * then build an OfflineSynthesisTask that runs on that thread's looper and shares the same core.
 * Only one task is kept, so starting a new one stops the previous one first. pause, resume and
 * isSpeaking act on the current task's player. destory tears everything down, so initEngine must
 * succeed again before the next start.
 */
package com.vivo.speechsdk.core.vivospeech.ttsoffline.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.ISynthesizeListener;
import com.vivo.speechsdk.core.vivospeech.ttsoffline.SpeechSynthesiser;
import com.vivo.speechsdk.core.vivospeech.ttsoffline.internal.SpeechSynthesisCore;

import java.io.IOException;

/**
 * The offline synthesiser behind SpeechSynthesiser2: the native engine (SpeechSynthesisCore)
 * loaded from the resource folder of the init bundle, and one OfflineSynthesisTask at a time that
 * synthesises a text and, when sound is on, plays it.
 */
public final class SpeechSynthesiserImpl implements SpeechSynthesiser {

    private static final String TAG = "SpeechSynthesiserImpl";

    private final SpeechSynthesisCore core = new SpeechSynthesisCore();
    private Context context;
    private HandlerThread thread;
    private OfflineSynthesisTask task;

    @Override
    public synchronized int initEngine(Context context, Bundle bundle) {
        this.context = context;
        // A missing path is passed on as an empty string; 0 from the engine means success.
        int code = core.initEngineFromPath(bundle.getString("key_tts_res_path", ""));
        // The thread is made only once, so repeated successful inits reuse it. A failed first init
        // leaves it null, and start then returns 40001.
        if (code == 0 && thread == null) {
            thread = new HandlerThread("OfflineSynthesis");
            thread.start();
        }
        return code;
    }

    @Override
    public int speak(Bundle bundle, ISynthesizeListener listener) {
        // Sound plays unless the bundle sets key_is_play_sound to false.
        return start(bundle, listener, bundle.getBoolean("key_is_play_sound", true));
    }

    @Override
    public int synthesize(Bundle bundle, ISynthesizeListener listener) {
        return start(bundle, listener, false);
    }

    private synchronized int start(Bundle bundle, ISynthesizeListener listener, boolean playback) {
        // A null thread means no successful init yet, or destory has run.
        if (thread == null) {
            LogUtil.e(TAG, "create task failed, engine not initialised");
            return 40001;
        }
        if (task != null) {
            // Stopping the running task first keeps at most one synthesis going on the shared
            // core.
            task.stop();
        }
        OfflineSynthesisTask.Builder builder = new OfflineSynthesisTask.Builder();
        builder.params = bundle;
        builder.text = bundle.getString("key_text", "");
        builder.listener = listener;
        builder.context = context;
        builder.looper = thread.getLooper();
        builder.playbackEnabled = playback;
        builder.synthesizer = core;
        try {
            // If build throws, the field still holds the previous task, which is already stopped.
            task = builder.build();
        } catch (IOException e) {
            LogUtil.e(TAG, "create task failed " + e.getMessage());
            return 40112;
        }
        return task.start();
    }

    @Override
    public synchronized boolean isSpeaking() {
        // False when there is no task or the task has no player.
        return task != null && task.player != null && task.player.isPlaying();
    }

    @Override
    public synchronized int pause() {
        if (task != null && task.player != null) {
            task.player.pause();
        }
        // Returns 0 even when there was nothing to pause.
        return 0;
    }

    @Override
    public synchronized int resume() {
        if (task != null && task.player != null) {
            task.player.resume();
        }
        return 0;
    }

    @Override
    public synchronized int stop() {
        if (task != null) {
            task.stop();
        }
        return 0;
    }

    @Override
    public synchronized boolean destory() {
        // Stops the task, then cancels engine synthesis, then quits the thread. Nulling the thread
        // makes later speak calls fail with 40001.
        stop();
        core.cancelSynthesis();
        if (thread != null) {
            thread.quitSafely();
            thread = null;
        }
        return true;
    }
}
