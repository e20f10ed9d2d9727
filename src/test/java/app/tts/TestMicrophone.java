package app.tts;

import static org.junit.Assert.assertTrue;

import com.vivo.aisdk.nmt.speech.application.SpeechSdk;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.IInitializeListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The recording tests' microphone (16 kHz mono PCM, 32 bytes a millisecond) and the speech SDK's start. */
public final class TestMicrophone {
    private static volatile byte[] speech = new byte[0];
    private static final AtomicInteger read = new AtomicInteger();

    private TestMicrophone() {
    }

    /** From now on the microphone says this, then stays quiet. */
    public static void say(byte[] pcm) {
        speech = pcm;
        read.set(0);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    return 0;
                }
                int pos = read.getAndAdd(size);
                for (int i = 0; i < size; i++) {
                    audioData[offset + i] = pos + i < speech.length ? speech[pos + i] : 0;
                }
                return size;
            }
        });
    }

    /** Whether the recording has read all of the speech and one second of quiet after it. */
    public static boolean saidAll() {
        return read.get() > speech.length + 16000;
    }

    /** Starts the speech SDK (another test of the run may have started it already). */
    public static void startSpeechSdk() throws InterruptedException {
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
    }
}
