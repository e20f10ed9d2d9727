/*
 * Tests the text-to-speech engine end to end. One test checks that the factory returns the same
 * offline engine on repeated calls. Two others speak text through the online and offline engines
 * and check what reaches the AudioTrack. Before each test a SpeechServer is started, a
 * ShadowAudioTrack listener is registered to append every written buffer to played, and the
 * factory's online engine is destroyed. The speech SDK is also initialised if it has not been
 * already. After each test the listener is removed and the server stopped. The speakAndWait and
 * initAndWait helpers block on latches while letting main-looper callbacks run.
 */
package com.vivo.speechsdk.tts.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.api.InitListener;
import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.application.SpeechSdk;
import com.vivo.speechsdk.application.factory.VivoCoreEngineFactory;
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
    /**
     * The audio listener writes into played and the tests read it, so both sides synchronise on
     * it.
     */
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
        // The listener is registered through a static method, so tearDown must remove it, or later
        // tests would keep writing into this instance's stream.
        ShadowAudioTrack.addAudioDataListener(audioListener);
        // the SDK's one online engine may still be the program's read-aloud engine of an earlier test: start afresh
        VivoCoreEngineFactory.getInstance().getTtsEngine(VivoCoreEngineFactory.TYPE_ENGINE_TTS_ONLINE).destroyEngine();
        // The SDK is initialised once, and later tests find it already set up and skip the wait.
        if (SpeechSdk.hasInit()) {
            return;
        }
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
        // onError never counts the latch down, so a failed init shows up as this ten-second
        // timeout.
        assertTrue("speech sdk init", sdkReady.await(10, TimeUnit.SECONDS));
    }

    @After
    public void tearDown() throws Exception {
        ShadowAudioTrack.removeAudioDataListener(audioListener);
        server.stop(1000);
    }

    /** The offline engine is built once and handed out again while it lives. */
    @Test
    public void theOfflineEngineIsReusedWhileItLives() {
        VivoCoreEngineFactory factory = VivoCoreEngineFactory.getInstance();
        assertSame(factory.getTtsEngine(VivoCoreEngineFactory.TYPE_ENGINE_TTS_OFFLINE),
                factory.getTtsEngine(VivoCoreEngineFactory.TYPE_ENGINE_TTS_OFFLINE));
    }

    /** Reads a text aloud through the online engine: the stand-in's speech is played, and it says the text. */
    @Test
    public void speakPlaysTheSynthesisedText() throws Exception {
        TTSEngine engine = TTSEngine.createEngine();
        Bundle init = new Bundle();
        init.putString("key_appid", "app");
        init.putString("key_appkey", "key");
        // KEY_WS_HOST points the online engine at this test's server, so the request it sends can
        // be read back from ttsRequests.
        init.putString(TTSEngine.KEY_WS_HOST, server.url("/tts"));
        initAndWait(engine, init);

        Bundle params = new Bundle();
        params.putString("key_text", "Hello");
        params.putInt("key_sample_rate", 24000);
        params.putBoolean("key_is_play_sound", true);
        params.putString("key_speaker", "vivoHelper");
        params.putInt("key_speed", 50);
        params.putInt("key_tts_time_out", 5000);
        String events = speakAndWait(engine, params);
        // Passing events as the failure message shows the recorded callbacks, such as an error
        // text, when completion is missing.
        assertTrue(events, events.contains("completed;"));
        // ttsRequests holds each request as a JSONObject in the order received, and index 0 is
        // this first speak.
        JSONObject sent = server.ttsRequests.get(0);
        assertEquals("Hello", sent.getString("text"));
        assertEquals(50, sent.getInt("speed"));
        assertEquals("vivoHelper", sent.getString("speaker"));
        int normalLength;
        synchronized (played) {
            // the stand-in's Opus slices, decoded and written to the AudioTrack, still say the text
            assertEquals("Hello", ToneSpeech.recognise(played.toByteArray(), 24000));
            // The speed-50 length becomes the baseline for the faster run, and clearing played
            // lets the second run be measured on its own.
            normalLength = played.size();
            played.reset();
        }

        // a faster speed and another voice go to the server and come back as shorter, other speech
        engine = TTSEngine.createEngine();
        initAndWait(engine, init);
        params.putInt("key_speed", 100);
        params.putString("key_speaker", "female");
        events = speakAndWait(engine, params);
        assertTrue(events, events.contains("completed;"));
        JSONObject faster = server.ttsRequests.get(1);
        assertEquals(100, faster.getInt("speed"));
        assertEquals("female", faster.getString("speaker"));
        synchronized (played) {
            // Speed 100 must give under three quarters of the baseline length, computed with
            // integer division; for example, a 48000-byte baseline gives 36000, so at most 35999
            // bytes pass.
            assertTrue(played.size() + " < " + normalLength, played.size() < normalLength * 3 / 4);
        }
    }

    /**
     * Starts speaking, then polls for up to 15 s until onPlayCompleted or onError counts the latch
     * down. onSpeakBegin and onEnd only record their events. The engine is destroyed in every
     * case, and the trail of begin;, end;, completed; and error entries is returned for the caller
     * to check.
     */
    private String speakAndWait(TTSEngine engine, Bundle params) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final StringBuilder events = new StringBuilder();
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
        // Polling instead of a blocking await lets callbacks posted to the main looper be
        // delivered on this thread while it waits.
        while (done.getCount() > 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The engine is destroyed even after a timeout, so it does not outlive the helper.
        engine.destroy();
        return events.toString();
    }

    /**
     * Initialises the engine and waits up to five seconds. Success and error both release the
     * latch, and an empty error text is then asserted, so a failed init fails with its own message
     * rather than with a timeout.
     */
    private static void initAndWait(TTSEngine engine, Bundle init) throws InterruptedException {
        final CountDownLatch inited = new CountDownLatch(1);
        final StringBuilder error = new StringBuilder();
        engine.init(init, new InitListener() {
            @Override
            public void onSuccess() {
                inited.countDown();
            }

            @Override
            public void onError(SpeechError e) {
                error.append(e.getMessage());
                inited.countDown();
            }
        });
        assertTrue(inited.await(5, TimeUnit.SECONDS));
        assertEquals("", error.toString());
    }

    /** Reads a text aloud with the offline engine (its resource folder holds front.data): the player plays its speech. */
    @Test
    public void offlineEngineSpeaksThroughThePlayer() throws Exception {
        // A new temporary folder holding empty front.data and vivoHelper files becomes the offline
        // resource path, and vivoHelper matches the key_speaker used below.
        java.io.File res = java.nio.file.Files.createTempDirectory("tts-res").toFile();
        new java.io.File(res, "front.data").createNewFile();
        new java.io.File(res, "vivoHelper").createNewFile();
        TTSEngine engine = TTSEngine.createEngine();
        Bundle init = new Bundle();
        init.putInt("key_engine_mode", TTSEngine.ENGINE_MODE_OFFLINE);
        init.putString("key_res_path_type", "path");
        init.putString("key_tts_res_path", res.getPath());
        initAndWait(engine, init);

        Bundle params = new Bundle();
        params.putString("key_text", "Hi");
        params.putString("key_speaker", "vivoHelper");
        // 16000 matches the sample rate that recognise is given for this run's audio.
        params.putInt("key_sample_rate", 16000);
        params.putInt("key_tts_time_out", 5000);
        String events = speakAndWait(engine, params);
        assertTrue(events, events.contains("completed;"));
        synchronized (played) {
            assertEquals("Hi", ToneSpeech.recognise(played.toByteArray(), 16000));
        }
    }
}
