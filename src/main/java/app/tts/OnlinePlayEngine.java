package app.tts;

import android.text.TextUtils;

import app.listener2.AudioCallback;
import app.listener2.TranslateCallback;
import app.translator.util.LifecycleCallback;
import app.util.LogUtil2;
import audioplayer.AudioManager2;
import audioplayer.AudioSource;
import audioplayer.PlayerError;

/**
 * Plays translations aloud for the chat, conversation and result screens, through the speech
 * SDK's online read-aloud (TtsEngineManager); a recorded sample at an address (a voice's preview)
 * plays through the app's audio player. One text plays at a time; a new play stops the one before,
 * and the AudioCallback of the current text gets its events.
 */
public class OnlinePlayEngine {

    private static final String TAG = "OnlinePlayEngine";

    private static volatile OnlinePlayEngine instance;

    private volatile boolean playing;
    private volatile boolean paused;
    private AudioCallback callback;
    private AudioManager2 samplePlayer;

    private OnlinePlayEngine() {
    }

    public static OnlinePlayEngine getInstance() {
        if (instance == null) {
            synchronized (OnlinePlayEngine.class) {
                if (instance == null) {
                    instance = new OnlinePlayEngine();
                }
            }
        }
        return instance;
    }

    /**
     * Speaks text in the given language; with no text, plays the recorded sample at speakUrl. The
     * last four values say where the request comes from (scene, channel, mode and source, as the
     * statistics name them); they do not change the audio.
     */
    public void play(String speakUrl, String text, String language, AudioCallback audioCallback,
                     String scene, String channel, String mode, String from) {
        LogUtil2.logInfo(TAG, "play language=" + language + " scene=" + scene + " from=" + from);
        if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(speakUrl)) {
            stop();
            if (samplePlayer == null) {
                samplePlayer = new AudioManager2();
            }
            callback = audioCallback;
            playing = true;
            samplePlayer.play(new AudioSource("", speakUrl), new ForwardingCallback(audioCallback));
            return;
        }
        if (TextUtils.isEmpty(text)) {
            if (audioCallback != null) {
                audioCallback.onReport(-1, "empty text", "");
                audioCallback.onFinish();
            }
            return;
        }
        stopSample();
        callback = audioCallback;
        playing = true;
        paused = false;
        TtsEngineManager.getInstance().speak(text, new ForwardingCallback(audioCallback));
    }

    /**
     * play() for callers that listen with a LifecycleCallback (the photo and bilingual screens):
     * onBind when the text is handed to the engine, then onStart, onFinish when the audio has
     * played, onError with the engine's code on a failure, onStop when stopped or cancelled,
     * onReset on pause and onPause on resume.
     */
    public void playText(String speakUrl, String text, String language, LifecycleCallback cb,
                         String scene, String channel, String mode, String from) {
        cb.onBind();
        play(speakUrl, text, language, new AudioCallback() {
            @Override public void onDataReceived(audioplayer.AudioSource audioSource) { }
            @Override public void onCancel() { cb.onStop(); }
            @Override public void onReset() { }
            @Override public void onReport(int code, String message, String extra) { cb.onError(code, message, extra); }
            @Override public void onFinish() { }
            @Override public void onRelease() { cb.onFinish(); }
            @Override public void onPause() { cb.onReset(); }
            @Override public void onResume() { cb.onPause(); }
            @Override public void onStart() { cb.onStart(); }
            @Override public void onStop() { cb.onStop(); }
        }, scene, channel, mode, from);
    }

    public boolean isPlaying() {
        return playing && !paused;
    }

    public void pause() {
        if (playing && !paused) {
            paused = true;
            TtsEngineManager.getInstance().pause();
            if (samplePlayer != null) {
                samplePlayer.pause();
            }
            if (callback != null) {
                callback.onPause();
            }
        }
    }

    public void pausePlay() {
        pause();
    }

    public void resume() {
        if (playing && paused) {
            paused = false;
            TtsEngineManager.getInstance().resume();
            if (samplePlayer != null) {
                samplePlayer.resume();
            }
            if (callback != null) {
                callback.onResume();
            }
        }
    }

    public void stop() {
        playing = false;
        paused = false;
        TtsEngineManager.getInstance().stop();
        stopSample();
    }

    /** Lets go of the sample's player: its stop alone would miss a sample still loading, which would then start. */
    private void stopSample() {
        if (samplePlayer != null) {
            samplePlayer.release();
            samplePlayer = null;
        }
    }

    public void stopPlay() {
        stop();
    }

    /** Drops a text that is still being synthesised or played, telling its caller it was cancelled. */
    public void abortLoading() {
        AudioCallback current = callback;
        stop();
        if (current != null) {
            current.onCancel();
        }
    }

    public void clearListener() {
        callback = null;
        TtsEngineManager.getInstance().clearListener();
    }

    public void release() {
        stop();
        callback = null;
        TtsEngineManager.getInstance().release();
    }

    /**
     * Keeps the playing flag in step with the engine and passes every event on. A sample's player
     * events are told as a text's: started, played to the end, stopped, failed.
     */
    private final class ForwardingCallback implements AudioCallback, TranslateCallback {

        private final AudioCallback target;

        ForwardingCallback(AudioCallback target) {
            this.target = target;
        }

        @Override
        public void onDataReceived(audioplayer.AudioSource audioSource) {
            if (target != null) {
                target.onDataReceived(audioSource);
            }
        }

        @Override
        public void onCancel() {
            playing = false;
            if (target != null) {
                target.onCancel();
            }
        }

        @Override
        public void onReset() {
            if (target != null) {
                target.onReset();
            }
        }

        @Override
        public void onReport(int code, String message, String extra) {
            if (target != null) {
                target.onReport(code, message, extra);
            }
        }

        @Override
        public void onFinish() {
            playing = false;
            if (target != null) {
                target.onFinish();
            }
        }

        @Override
        public void onRelease() {
            playing = false;
            if (target != null) {
                target.onRelease();
            }
        }

        @Override
        public void onPause() {
            if (target != null) {
                target.onPause();
            }
        }

        @Override
        public void onResume() {
            if (target != null) {
                target.onResume();
            }
        }

        @Override
        public void onStart() {
            if (target != null) {
                target.onStart();
            }
        }

        @Override
        public void onStop() {
            if (target != null) {
                target.onStop();
            }
        }

        @Override
        public void onResultCopied(AudioSource audioSource) {
            onDataReceived(audioSource);
        }

        @Override
        public void onResultSpoken(AudioSource audioSource) {
            onStart();
        }

        @Override
        public void onResultReceived(AudioSource audioSource) {
            onRelease();
        }

        @Override
        public void onResultCleared(AudioSource audioSource) {
            onStop();
        }

        @Override
        public void onStateChanged(AudioSource audioSource, PlayerError playerError) {
            onFinish();
            onReport(playerError.getCode(), "", playerError.getMessage());
        }

        /** Pause and resume are told by the engine's pause() and resume(). */
        @Override
        public void onSourceChanged(AudioSource audioSource) {
        }

        @Override
        public void onResultUpdated(AudioSource audioSource) {
        }
    }
}
