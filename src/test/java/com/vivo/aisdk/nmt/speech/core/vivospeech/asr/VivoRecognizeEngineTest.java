package com.vivo.aisdk.nmt.speech.core.vivospeech.asr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Looper;

import com.vivo.aisdk.nmt.speech.application.SpeechSdk;
import com.vivo.aisdk.nmt.speech.application.client.SpeechSdkClient;
import com.vivo.aisdk.nmt.speech.application.factory.VivoCoreEngineFactory;
import com.vivo.aisdk.nmt.speech.core.portinglayer.bean.AsrInfo;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.AsrServiceEngineImpl;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.IInitializeListener;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.impl.SampleRecognizeListener;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.impl.VivoAsrRequest;
import com.vivo.speechsdk.server.SpeechServer;
import com.vivo.speechsdk.server.ToneSpeech;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class VivoRecognizeEngineTest {

    private SpeechServer server;

    @After
    public void tearDown() throws Exception {
        ShadowAudioRecord.clearSource();
        if (server != null) {
            server.stop(1000);
        }
    }

    /** The microphone hears speech; the recogniser sends it (Opus) to the server and gets its text back. */
    @Test
    public void recordedSpeechComesBackAsText() throws Exception {
        server = new SpeechServer().startAndWait();
        final byte[] speech = ToneSpeech.synthesize("hi", 16000, "vivoHelper", 50, 50, 50);
        final AtomicInteger read = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(sizeInBytes / 32); // a microphone gives 32 bytes a millisecond
                } catch (InterruptedException e) {
                    return 0;
                }
                int pos = read.getAndAdd(sizeInBytes);
                for (int i = 0; i < sizeInBytes; i++) {
                    audioData[offsetInBytes + i] = pos + i < speech.length ? speech[pos + i] : 0;
                }
                return sizeInBytes;
            }
        });

        final CountDownLatch sdkReady = new CountDownLatch(1);
        SpeechSdk.init(RuntimeEnvironment.getApplication(), new SpeechSdk.SdkParams.Builder()
                .withVaid("vaid-test").withModel("model").withSysVer("15").withAppVer("1.0")
                .withProduct("product").withAnVer("35").withPkg("com.vivo.translator")
                .withAsrAppId("app").withAsrApiKey("key")
                .withEngineMode(SpeechSdk.ENGINE_VIVO_SDK).build(), new IInitializeListener() {
            @Override
            public void onInitSuccess() {
                sdkReady.countDown();
            }

            @Override
            public void onInitFailed(int errorCode, String msg) {
            }
        });
        assertTrue("sdk init", sdkReady.await(10, TimeUnit.SECONDS));

        AsrServiceEngineImpl engine = SpeechSdkClient.getVivoCoreEngineFactory()
                .getAsrEngine(VivoCoreEngineFactory.TYPE_ENGINE_ASR_ONLINE);
        Bundle config = new Bundle();
        config.putBoolean("key_vad_module_enable", true);
        config.putBoolean("key_opus_module_enable", true);
        config.putString("key_engine_type", "engine_translate");
        engine.setConfigParams(config);
        final AtomicReference<String> initError = new AtomicReference<>();
        engine.init(config, new IInitializeListener() {
            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onInitFailed(int errorCode, String msg) {
                initError.set(errorCode + " " + msg);
            }
        });
        assertEquals(null, initError.get());

        VivoAsrRequest request = new VivoAsrRequest();
        Bundle params = request.getBundle();
        params.putInt("key_session_id", 0);
        params.putInt("key_audio_source", MediaRecorder.AudioSource.MIC);
        params.putInt("key_sample_rate_hz", 16000);
        params.putInt("key_channel_config", AudioFormat.CHANNEL_IN_MONO);
        params.putInt("key_audio_format", AudioFormat.ENCODING_PCM_16BIT);
        params.putInt("key_asr_time_out", 10000);
        params.putInt("key_vad_front_time", 5000);
        params.putInt("key_vad_end_time", 1000);
        params.putBoolean("key_vad_enable", true);
        params.putBoolean("key_tts_enable", false);
        params.putString("key_websocket_host", server.url("/asr"));
        params.putString("key_lang_from", "en");
        params.putString("key_lagn_to", "zh");

        final CountDownLatch last = new CountDownLatch(1);
        final StringBuilder heard = new StringBuilder();
        final StringBuilder errors = new StringBuilder();
        int started = engine.startRecognize(request, new SampleRecognizeListener() {
            @Override
            public void onAsrResult(AsrInfo info) {
                if (info.isLast()) {
                    heard.append(info.getText());
                    last.countDown();
                }
            }

            @Override
            public void onError(int errorCode, String errorMSg) {
                errors.append(errorCode).append(' ').append(errorMSg).append(';');
                last.countDown();
            }
        });
        assertEquals(0, started);
        long deadline = System.currentTimeMillis() + 15000;
        boolean stopped = false;
        while (last.getCount() > 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!stopped && read.get() > speech.length + 16000) {
                engine.stopRecognize();
                stopped = true;
            }
            Thread.sleep(20);
        }
        assertEquals(errors.toString(), "hi", heard.toString());
        assertEquals("en", server.asrRequests.get(0).getString("from"));
    }
}
