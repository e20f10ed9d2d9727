/*
 * Runs one offline text-to-speech job: the synthesizer pushes PCM chunks into a buffer that feeds
 * an optional player and an optional audio file. Synthesizer callbacks (onStart, onAudioData,
 * onFinish, onError) arrive here and only touch the buffer and the state; listener notifications
 * are posted to a Handler on the builder's looper and delivered in handleMessage. The player
 * listener, however, calls the listener directly. With playback off, the file store's completion
 * drives release and the final onEnd. State moves through setState, which never leaves
 * STATE_RELEASED.
 */
package com.vivo.speechsdk.core.vivospeech.ttsoffline.impl;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.aisdk.nmt.speech.base.store.IFileStore;
import com.vivo.aisdk.nmt.speech.base.store.IFileStoreListener;
import com.vivo.speechsdk.core.internal.store.PcmFileStore;
import com.vivo.speechsdk.core.internal.store.WavFileStore;
import com.vivo.aisdk.nmt.speech.core.portinglayer.bean.TtsInfo;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.ISynthesizeListener;
import com.vivo.speechsdk.core.vivospeech.tts.audio.player.IAudioPlayer;
import com.vivo.speechsdk.core.vivospeech.tts.audio.player.IAudioPlayerListener;
import com.vivo.speechsdk.core.vivospeech.tts.audio.player.IBuffer;
import com.vivo.speechsdk.core.vivospeech.tts.audio.player.PcmBuffer;
import com.vivo.speechsdk.core.vivospeech.tts.audio.player.PcmPlayer;
import com.vivo.speechsdk.core.vivospeech.ttsoffline.internal.AudioResult;
import com.vivo.speechsdk.core.vivospeech.ttsoffline.internal.OfflineSynthesizer;
import com.vivo.speechsdk.core.vivospeech.ttsoffline.internal.SynthesisListener;

import java.io.IOException;

/**
 * Implements Handler.Callback to deliver posted messages, and SynthesisListener to receive
 * synthesis output.
 */
public final class OfflineSynthesisTask implements Handler.Callback, SynthesisListener {

    /**
     * Lifecycle values held in state; only setState changes them.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_STARTED = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_RELEASED = 4;
    public static final int STATE_STOPPED = 5;

    private static final String TAG = "SynthesisTask";

    private static final int DEFAULT_SAMPLE_RATE = 16000;

    private static final int BITS_PER_SAMPLE = 16;

    private static final int CHANNEL_COUNT = 1;

    /**
     * Passed to PcmPlayer as its buffer size, alongside the fixed 16-bit mono format.
     */
    private static final int BUFFER_SIZE = 160;

    /**
     * Guards only the compare-and-set inside setState; readers use the volatile state without
     * locking.
     */
    private final Object stateLock = new Object();

    private CompletionCallback completionCallback;
    Bundle params;
    String text;
    ISynthesizeListener listener;
    IAudioPlayer player;
    /**
     * Set once in onFinish and then passed with every later buffer write as the end-of-stream
     * flag.
     */
    private volatile boolean endOfStream = false;
    private IFileStore fileStore;
    /**
     * When false, no player is built and the end of the task is signalled from the file store
     * callbacks.
     */
    private boolean playbackEnabled;
    private IBuffer buffer;
    private Handler handler;

    /**
     * Volatile because synthesizer callbacks, start and release may run on different threads.
     */
    volatile int state;

    private OfflineSynthesizer synthesizer;

    /**
     * Message codes posted to handler and dispatched in handleMessage.
     */
    private static final int MSG_ERROR = 100;
    private static final int MSG_BUFFER_PROGRESS = 101;
    private static final int MSG_TTS_DATA = 105;
    private static final int MSG_END = 107;

    /**
     * When set and not appending, createFileStore writes to a sibling file with "_next" before the
     * extension.
     */
    private boolean splitOutput;

    /**
     * Collects construction inputs; its setters are private, so they are reachable only from code
     * inside the enclosing class, while the package-private fields can be set directly from the
     * package.
     */
    public static final class Builder {

        Bundle params;

        String text;

        ISynthesizeListener listener;

        Context context;

        Looper looper;

        boolean speakerOn;

        boolean playbackEnabled;

        boolean splitOutput;

        CompletionCallback completionCallback;

        OfflineSynthesizer synthesizer;

        private Builder setParams(Bundle params) {
            this.params = params;
            return this;
        }

        private Builder setText(String text) {
            this.text = text;
            return this;
        }

        private String getText() {
            return text;
        }

        private Builder setListener(ISynthesizeListener listener) {
            this.listener = listener;
            return this;
        }

        private Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        private Builder setPlaybackEnabled(boolean playbackEnabled) {
            this.playbackEnabled = playbackEnabled;
            return this;
        }

        private Builder setLooper(Looper looper) {
            this.looper = looper;
            return this;
        }

        private Bundle getParams() {
            return params;
        }

        private boolean isPlaybackEnabled() {
            return playbackEnabled;
        }

        private Looper getLooper() {
            return looper;
        }

        private Context getContext() {
            return context;
        }

        private Builder setSpeakerOn(boolean speakerOn) {
            this.speakerOn = speakerOn;
            return this;
        }

        private boolean isSpeakerOn() {
            return speakerOn;
        }

        private Builder setSynthesizer(OfflineSynthesizer synthesizer) {
            this.synthesizer = synthesizer;
            return this;
        }

        private Builder setCompletionCallback(CompletionCallback completionCallback) {
            this.completionCallback = completionCallback;
            return this;
        }

        private boolean isSplitOutput() {
            return splitOutput;
        }

        private Builder enableSplitOutput() {
            this.splitOutput = true;
            return this;
        }

        private CompletionCallback getCompletionCallback() {
            return completionCallback;
        }

        private ISynthesizeListener getListener() {
            return listener;
        }

        private OfflineSynthesizer getSynthesizer() {
            return synthesizer;
        }

        /**
         * Constructs the task; the IOException comes from the constructor's declaration.
         */
        public OfflineSynthesisTask build() throws IOException {
            return new OfflineSynthesisTask(this);
        }
    }

    /**
     * Field order matters here: fileStoreListener, params, splitOutput and sampleRate must all be
     * set before createFileStore runs, because it reads each of them.
     */
    public OfflineSynthesisTask(Builder builder) throws IOException {
        this.state = STATE_IDLE;
        this.sampleRate = DEFAULT_SAMPLE_RATE;
        this.startLatency = 0;
        this.fileStoreListener = new IFileStoreListener() {
            @Override
            public void onProgress(int progress) {
            }

            // Without playback, a finished file means the task is done: it releases and then posts
            // MSG_END so onEnd reaches the listener on the handler thread.
            @Override
            public void onCompleted(boolean isSuccess) {
                if (!playbackEnabled) {
                    release(false);
                    handler.obtainMessage(MSG_END).sendToTarget();
                } else {
                    LogUtil.d(TAG, "save file complete");
                }
            }

            // A save failure is reported to the listener as error 40047 only when there is no
            // playback; during playback it is just logged.
            @Override
            public void onError(int code, String message) {
                if (playbackEnabled) {
                    LogUtil.d(TAG, "save file failed");
                } else {
                    handler.obtainMessage(MSG_ERROR, 40047, 0, "save audio failed ")
                            .sendToTarget();
                }
            }
        };
        this.playerListener = new IAudioPlayerListener() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onPlayBegin();
                }
            }

            @Override
            public void onPause() {
                if (listener != null) {
                    listener.onSpeakPaused();
                }
            }

            @Override
            public void onResume() {
                if (listener != null) {
                    listener.onSpeakResumed();
                }
            }

            @Override
            public void onStoped() {
                // Release happens between onPlayCompleted and onEnd, whether or not a listener is
                // set.
                if (listener != null) {
                    listener.onPlayCompleted();
                }
                release(false);
                if (listener != null) {
                    listener.onEnd();
                }
            }

            @Override
            public void playProgress(int percent, int beginPos, int endPos) {
                if (listener != null) {
                    listener.onPlayProgress(percent, beginPos, endPos);
                }
            }

            // Player errors reach the listener directly as code 40041 without being posted to the
            // handler, and they do not release the task.
            @Override
            public void onError(int code, String message) {
                LogUtil.d(TAG, "onPcmPlayerError code : " + code + " message : " + message);
                if (listener != null) {
                    listener.onError(40041, message);
                }
            }
        };
        this.params = builder.getParams();
        this.text = builder.getText();
        this.completionCallback = builder.getCompletionCallback();
        this.listener = builder.getListener();
        this.synthesizer = builder.getSynthesizer();
        // All MSG_* messages are handled by this object on the builder's looper.
        this.handler = new Handler(builder.getLooper(), this);
        this.playbackEnabled = builder.isPlaybackEnabled();
        this.splitOutput = builder.isSplitOutput();

        // params must be non-null here, since it is read without a check; stream defaults to
        // STREAM_MUSIC and the sample rate to 16000.
        int stream = this.params.getInt("key_stream", android.media.AudioManager.STREAM_MUSIC);
        this.sampleRate = this.params.getInt("key_sample_rate", DEFAULT_SAMPLE_RATE);
        // No player without a context, so playback-enabled tasks built without one only buffer and
        // save.
        if (builder.getContext() != null && playbackEnabled) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setLegacyStreamType(stream)
                    .build();

            this.player = new PcmPlayer(builder.getContext(), this.sampleRate,
                    CHANNEL_COUNT, BITS_PER_SAMPLE, builder.isSpeakerOn(), BUFFER_SIZE, audioAttributes, builder.getLooper());
        }
        this.fileStore = createFileStore();
        // The buffer is given the file store (possibly null), so each buffer write also feeds the
        // file.
        this.buffer = new PcmBuffer(this.sampleRate, CHANNEL_COUNT, BITS_PER_SAMPLE, this.fileStore);
    }

    private IFileStoreListener fileStoreListener;

    private IAudioPlayerListener playerListener;

    private long startLatency;

    private int sampleRate;

    private int getState() {
        return this.state;
    }

    private void pausePlayback() {
        if (this.player != null) {
            this.player.pause();
            LogUtil.d(TAG, "pause");
        }
    }

    private void resumePlayback() {
        if (this.player != null) {
            this.player.resume();
            LogUtil.d(TAG, "resume");
        }
    }

    private boolean isPlayerPlaying() {
        return this.player != null && this.player.isPlaying();
    }

    private Bundle getParams() {
        return this.params;
    }

    private String getText() {
        return this.text;
    }

    /**
     * Returns null when no path is set or the format matches neither branch. A format counts as
     * matching when it is a substring of ".wav" or ".pcm", for example "wav". The WAV branch is
     * tested first.
     */
    private IFileStore createFileStore() {
        String filePath = this.params.getString("key_save_audio_path");
        if (!TextUtils.isEmpty(filePath)) {
            boolean append = params.getBoolean("key_save_audio_append");
            String format = this.params.getString("key_save_audio_format");
            // Example: path "/sdcard/a.wav" with format ".wav" becomes "/sdcard/a_next.wav"; the
            // text after the last dot is replaced by the format.
            if (splitOutput && !append) {
                filePath = filePath.substring(0, filePath.lastIndexOf(".")) + "_next" + format;
            }
            LogUtil.d(TAG, "fix filePath | " + filePath);
            if (format != null && ".wav".contains(format)) {
                WavFileStore.AudioFormat audioFormat = new WavFileStore.AudioFormat.Builder()
                        .setAudioEncoding(BITS_PER_SAMPLE)
                        .setChannelCount(CHANNEL_COUNT)
                        .setSampleRate(this.sampleRate)
                        .build();
                return new WavFileStore(filePath, append, this.fileStoreListener, audioFormat);
            } else if (format != null && ".pcm".contains(format)) {
                return new PcmFileStore(filePath, append, this.fileStoreListener);
            }
        }
        return null;
    }

    /**
     * Runs on the handler's looper. Returns false, leaving the message unhandled, when no listener
     * is set.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (this.listener == null) {
            return false;
        }
        switch (msg.what) {
            case MSG_ERROR:
                listener.onError(msg.arg1, (String) msg.obj);
                break;
            case MSG_BUFFER_PROGRESS:
                listener.onBufferProgress(msg.arg1, 0, 0, "");
                break;
            case MSG_TTS_DATA:
                TtsInfo info = new TtsInfo((byte[]) msg.obj, msg.arg1);
                listener.onTtsData(info);
                break;
            case MSG_END:
                // Drops everything still queued behind MSG_END so nothing reaches the listener
                // after onEnd.
                handler.removeCallbacksAndMessages(null);
                this.listener.onEnd();
                break;
        }
        return true;
    }

    /**
     * The synthesizer has begun producing audio; release relies on STATE_PREPARING to know
     * synthesis must still be stopped.
     */
    @Override
    public void onStart(long latency) {
        setState(STATE_PREPARING);
        this.startLatency = latency;
    }

    /**
     * The player, if any, is started on the shared buffer before the state check, so it plays
     * whatever is buffered. In STATE_BUFFERING, synthesis has already finished, so only the
     * completion callback fires again. Only STATE_IDLE starts a new synthesis. In any other state
     * the result stays 0.
     */
    public final synchronized int start() {
        if (player != null) {
            player.play(buffer, playerListener);
        }
        int ret = 0;
        if (this.state == STATE_BUFFERING) {
            if (completionCallback != null) {
                completionCallback.onComplete();
            }
        } else {
            if (this.state == STATE_IDLE) {
                ret = this.synthesizer.startSynthesis(this.text, this.params, this);
            }
        }
        // A nonzero result from startSynthesis moves the state to STATE_STARTED; a zero result
        // leaves the state for onStart to advance.
        if (ret != 0) {
            setState(STATE_STARTED);
        }
        LogUtil.d(TAG, "mStatu " + this.state + " start " + ret + " | " + this.text);
        return ret;
    }

    /**
     * STOPPED is set first so that audio chunks still arriving in onAudioData are dropped instead
     * of buffered.
     */
    public final void stop() {
        setState(STATE_STOPPED);
        if (this.synthesizer != null) {
            this.synthesizer.stopSynthesis();
        }
        if (player != null) {
            player.stop();
            LogUtil.d(TAG, "stop");
        }
    }

    /**
     * Marks the end of synthesis: the state becomes STATE_BUFFERING, so a later start() will not
     * synthesize again.
     */
    @Override
    public void onFinish() {
        setState(STATE_BUFFERING);
        this.endOfStream = true;
        try {
            // An empty chunk with progress 100 and the end flag tells buffer consumers that no
            // more data follows.
            buffer.write(new byte[0], 0, 100, endOfStream);
        } catch (IOException e) {
            LogUtil.w(TAG, "write buffer failed !!!");
        }
        if (completionCallback != null) {
            completionCallback.onComplete();
        }
    }

    /**
     * The parameter named buffer is the raw PCM chunk and shadows the IBuffer field, which is
     * reached as this.buffer.
     */
    @Override
    public void onAudioData(byte[] buffer, AudioResult audioResult) {
        try {
            if (this.state == STATE_STOPPED) {
                LogUtil.d(TAG, "user stoped drop audio data");
                return;
            }
            // Progress is audioProgress divided by 10, e.g. 550 gives 55. When that yields 0, word
            // position is used instead: wordOffset 4 of wordCount 20 gives (5 * 100) / 20 = 25.
            int progress = audioResult.audioProgress / 10;
            if (progress == 0) {
                progress = (int) (((audioResult.wordOffset + 1) * 100.0d) / (audioResult.wordCount));
            }
            this.buffer.write(buffer, buffer.length, progress, this.endOfStream);
            if (this.playbackEnabled) {
                // Word timing is recorded only when a player exists to report playProgress.
                this.buffer.writeAudioInfo(buffer.length, audioResult.wordOffset, audioResult.wordCount, progress);
            }
            this.handler.obtainMessage(MSG_BUFFER_PROGRESS, progress, 0).sendToTarget();
            // The same array object is handed to the handler, so the listener receives it later on
            // the looper thread.
            this.handler.obtainMessage(MSG_TTS_DATA, buffer.length, 0, buffer).sendToTarget();
        } catch (IOException e) {
            LogUtil.w(TAG, "write buffer failed !!!", e);
        }
    }

    /**
     * Synthesis errors reach the listener as code 40040 via the handler. With playback, the task
     * is also stopped; without it, the state is left at STATE_STARTED.
     */
    @Override
    public void onError(int code, String message) {
        setState(STATE_STARTED);
        LogUtil.d(TAG, "onSessionError code : " + code + " message : " + message);
        handler.obtainMessage(MSG_ERROR, 40040, 0, message)
                .sendToTarget();
        if (playbackEnabled) {
            stop();
        }
    }

    /**
     * Can be called by the user or internally when the session ends (byUser false). Player, buffer
     * and file store are shut down, and the references are cleared so the synthesizer and callback
     * are not used again. text is kept for the log line.
     */
    public final synchronized void release(boolean byUser) {
        if (player != null) {
            this.player.release();
            this.player = null;
        }
        if (buffer != null) {
            this.buffer.release();
        }
        // Checked before setState(STATE_RELEASED) replaces the state; only a synthesis between
        // onStart and onFinish is stopped here.
        if (this.state == STATE_PREPARING && this.synthesizer != null) {
            this.synthesizer.stopSynthesis();
        }
        if (this.fileStore != null) {
            this.fileStore.stop(true);
        }
        this.synthesizer = null;
        this.completionCallback = null;
        this.params = null;
        setState(STATE_RELEASED);
        if (byUser) {
            LogUtil.d(TAG, "user release status is " + this.state + " | " + text);
        } else {
            LogUtil.d(TAG, "session end release status is " + this.state + " | " + text);
        }

    }

    /**
     * Sets the parameters for synthesis.
     *
     * @param params Parameters for the synthesis.
     */
    private void setParams(Bundle params) {
        this.params = params;
    }

    /**
     * Set the listener of the synthesis listener.
     *
     * @param listener Listens for various states of process.
     */
    private void setListener(ISynthesizeListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the state once without the lock to skip the common no-op cases, then re-checks under
     * stateLock in case another thread released meanwhile.
     */
    private void setState(int state) {
        // Once released, the state no longer changes.
        if (this.state == STATE_RELEASED || this.state == state) {
            return;
        }
        synchronized (stateLock) {
            if (this.state == STATE_RELEASED || this.state == state) {
                return;
            }
            this.state = state;
        }
    }

    /**
     * Notified when synthesis has finished (onFinish), and again by start() if it is called once
     * the task is already buffered.
     */
    public interface CompletionCallback {

        void onComplete();
    }
}
