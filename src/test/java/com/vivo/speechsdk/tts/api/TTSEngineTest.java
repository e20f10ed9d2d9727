package com.vivo.speechsdk.tts.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.api.InitListener;
import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.application.SpeechSdk;
import com.vivo.speechsdk.server.SpeechServer;
import com.vivo.speechsdk.server.ToneSpeech;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TTSEngineTest {

    private SpeechServer server;
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    private final ShadowAudioTrack.OnAudioDataWrittenListener audioListener =
            (track, audio, format) -> {
                synchronized (played) {
                    played.write(audio, 0, audio.length);
                }
            };

    @Before
    public void setUp() throws Exception {
        server = new SpeechServer().startAndWait();
        ShadowAudioTrack.addAudioDataListener(audioListener);
        final CountDownLatch sdkReady = new CountDownLatch(1);
        SpeechSdk.init(RuntimeEnvironment.getApplication(), new SpeechSdk.SdkParams.Builder()
                .withVaid("vaid-test").withModel("model").withSysVer("15").withAppVer("1.0")
                .withProduct("product").withAnVer("35").withPkg("com.vivo.translator")
                .withEngineMode(SpeechSdk.ENGINE_VIVO_SDK).withNetEnable(false).build(), new InitListener() {
            @Override
            public void onSuccess() {
                sdkReady.countDown();
            }

            @Override
            public void onError(SpeechError error) {
            }
        });
        assertTrue("speech sdk init", sdkReady.await(10, TimeUnit.SECONDS));
    }

    @After
    public void tearDown() throws Exception {
        ShadowAudioTrack.removeAudioDataListener(audioListener);
        server.stop(1000);
    }

    /** Reads a text aloud through the online engine: the stand-in's speech is played, and it says the text. */
    @Test
    public void speakPlaysTheSynthesisedText() throws Exception {
        TTSEngine engine = TTSEngine.createEngine();
        Bundle init = new Bundle();
        init.putString("key_appid", "app");
        init.putString("key_appkey", "key");
        init.putString(TTSEngine.KEY_WS_HOST, server.url("/tts"));
        final CountDownLatch inited = new CountDownLatch(1);
        engine.init(init, new InitListener() {
            @Override
            public void onSuccess() {
                inited.countDown();
            }

            @Override
            public void onError(SpeechError error) {
            }
        });
        assertTrue(inited.await(1, TimeUnit.SECONDS));

        final CountDownLatch done = new CountDownLatch(1);
        final StringBuilder events = new StringBuilder();
        Bundle params = new Bundle();
        params.putString("key_text", "Hello");
        params.putInt("key_sample_rate", 24000);
        params.putBoolean("key_is_play_sound", true);
        params.putString("key_speaker", "vivoHelper");
        params.putInt("key_speed", 50);
        params.putInt("key_tts_time_out", 5000);
        engine.speak(params, new ISynthesizeListener() {
            @Override
            public void onBufferProgress(int progress, int begin, int end, byte[] audio) {
            }

            @Override
            public void onEnd() {
                events.append("end;");
            }

            @Override
            public void onError(SpeechError error) {
                events.append("error ").append(error.getMessage()).append(';');
                done.countDown();
            }

            @Override
            public void onEvent(int type, Bundle bundle) {
            }

            @Override
            public void onSpeakBegin() {
                events.append("begin;");
            }

            @Override
            public void onSpeakPaused() {
            }

            @Override
            public void onSpeakResumed() {
            }

            @Override
            public void onPlayProgress(int progress, int begin, int end) {
            }

            @Override
            public void onPlayCompleted() {
                events.append("completed;");
                done.countDown();
            }
        });
        long deadline = System.currentTimeMillis() + 15000;
        while (done.getCount() > 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(events.toString(), events.toString().contains("completed;"));
        JSONObject sent = server.ttsRequests.get(0);
        assertEquals("Hello", sent.getString("text"));
        assertEquals(50, sent.getInt("speed"));
        assertEquals("vivoHelper", sent.getString("speaker"));
        synchronized (played) {
            // the stand-in's Opus slices, decoded and written to the AudioTrack, still say the text
            assertEquals("Hello", ToneSpeech.recognise(played.toByteArray(), 24000));
        }
    }
}
