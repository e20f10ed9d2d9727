package com.vivo.translator.view.custom;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import java.util.Locale;

import app.util.SpUtils;

/**
 * The device's text-to-speech engine for one read-aloud: it is created for a text and language,
 * speaks once the engine is ready and tells its listener when the speech starts and ends.
 */
public class TextToSpeechWrapper {

    /** Told when the speech starts and when it has ended (done, stopped or failed). */
    public interface Listener {
        void onStart();

        void onFinish(boolean success);
    }

    private final Context context;
    private final TextToSpeech tts;
    private final String text;
    private final String language;
    private final Listener listener;
    private boolean ready;
    private boolean released;

    public TextToSpeechWrapper(Context context, String text, String language, Listener listener) {
        this.context = context.getApplicationContext();
        this.text = text;
        this.language = language;
        this.listener = listener;
        this.tts = new TextToSpeech(this.context, status -> onInit(status));
    }

    private void onInit(int status) {
        if (released) {
            return;
        }
        if (status != TextToSpeech.SUCCESS) {
            finish(false);
            return;
        }
        ready = true;
        if (!TextUtils.isEmpty(language)) {
            tts.setLanguage(Locale.forLanguageTag(language));
        }
        // The playback speed chosen in the settings (1.0 = normal).
        tts.setSpeechRate((Float) SpUtils.getPreference(context, "playback_speed", 1.0f));
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onDone(String utteranceId) {
                finish(true);
            }

            @Override
            public void onError(String utteranceId) {
                finish(false);
            }
        });
        if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "read_aloud") != TextToSpeech.SUCCESS) {
            finish(false);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /** Stops the speech and frees the engine; the listener hears of it as an unfinished speech. */
    public void stop() {
        if (!released) {
            tts.stop();
            finish(false);
        }
    }

    private void finish(boolean success) {
        synchronized (this) {
            if (released) {
                return;
            }
            released = true;
        }
        tts.shutdown();
        if (listener != null) {
            listener.onFinish(success);
        }
    }
}
