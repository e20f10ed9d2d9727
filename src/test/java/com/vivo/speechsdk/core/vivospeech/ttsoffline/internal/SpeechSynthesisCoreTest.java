package com.vivo.speechsdk.core.vivospeech.ttsoffline.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.vivo.speechsdk.server.ToneSpeech;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SpeechSynthesisCoreTest {

    @Rule
    public TemporaryFolder resources = new TemporaryFolder();

    /** Offline read-aloud: the engine loads its resources, speaks the text and reports the end. */
    @Test
    public void offlineEngineSpeaksTheText() throws Exception {
        SpeechSynthesisCore core = new SpeechSynthesisCore();
        assertEquals(-1000, core.initEngineFromPath(resources.getRoot() + "/missing"));
        assertEquals(-1001, core.startSynthesis("Hi", new Bundle(), null));
        assertEquals(0, core.initEngineFromPath(resources.getRoot().getPath()));

        Bundle params = new Bundle();
        params.putInt("key_speed", 50);
        params.putInt("key_volume", 50);
        params.putInt("key_pitch", 50);
        params.putString("key_text_encode", "UTF-8");
        final ByteArrayOutputStream audio = new ByteArrayOutputStream();
        final CountDownLatch finished = new CountDownLatch(1);
        final StringBuilder errors = new StringBuilder();
        assertEquals(0, core.startSynthesis("Hi", params, new SynthesisListener() {
            @Override
            public void onStart(long sid) {
            }

            @Override
            public void onAudioData(byte[] data, AudioResult result) {
                synchronized (audio) {
                    audio.write(data, 0, data.length);
                }
            }

            @Override
            public void onError(int code, String message) {
                errors.append(code).append(' ').append(message);
            }

            @Override
            public void onFinish() {
                finished.countDown();
            }
        }));
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertEquals("", errors.toString());
        synchronized (audio) {
            assertEquals("Hi", ToneSpeech.recognise(audio.toByteArray(), 16000));
        }
        core.cancelSynthesis();
    }
}
