package app.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vivo.aisdk.nmt.speech.application.SpeechSdk;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.IInitializeListener;
import com.vivo.speechsdk.server.SpeechServer;
import com.vivo.speechsdk.server.ToneSpeech;
import com.vivo.translator.model.bean.MyAsrInfoBean;

import app.listener2.AsrListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SpeechRecognitionManagerTest {

    private SpeechServer server;

    @After
    public void tearDown() throws Exception {
        ShadowAudioRecord.clearSource();
        if (server != null) {
            server.stop(1000);
        }
    }

    /** Voice input as the conversation screen starts it: the microphone's speech goes (Opus, VAD on) to the server and its text comes back. */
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
        assertTrue("sdk init", SpeechSdk.hasInit() || sdkReady.await(10, TimeUnit.SECONDS));

        ShadowSystemProperties.override("persist.vivotrans.asr.debugUrl", server.url("/asr"));
        final CountDownLatch last = new CountDownLatch(1);
        final StringBuilder heard = new StringBuilder();
        final StringBuilder errors = new StringBuilder();
        SpeechRecognitionManager.getInstance().startRecognize("en", "zh", true, new AsrListener() {
            @Override
            public void onAsrResult(MyAsrInfoBean bean, int code, String message) {
                errors.append(code).append(' ').append(message).append(';');
                last.countDown();
            }

            @Override
            public void onAsrFinal(MyAsrInfoBean bean) {
            }

            @Override
            public void onAsrPartial(MyAsrInfoBean bean) {
                if (bean.getAsrInfo() != null && bean.getAsrInfo().isLast()) {
                    heard.append(bean.getAsrInfo().getText());
                    last.countDown();
                }
            }

            @Override
            public void onAsrStart() {
            }

            @Override
            public void onAsrUpdate(MyAsrInfoBean bean) {
            }

            @Override
            public void onEnd() {
            }
        });
        long deadline = System.currentTimeMillis() + 15000;
        boolean stopped = false;
        while (last.getCount() > 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!stopped && read.get() > speech.length + 16000) {
                SpeechRecognitionManager.getInstance().stopRecognize();
                stopped = true;
            }
            Thread.sleep(20);
        }
        SpeechRecognitionManager.getInstance().destroyEngine();
        assertEquals(errors.toString(), "hi", heard.toString());
        assertEquals("en", server.asrRequests.get(0).getString("from"));
    }
}
