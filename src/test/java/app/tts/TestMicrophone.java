package app.tts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.vivo.aisdk.nmt.speech.application.SpeechSdk;
import com.vivo.translator.TranslateApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.concurrent.atomic.AtomicInteger;

/** The recording tests' microphone (16 kHz mono PCM, 32 bytes a millisecond) and the speech SDKs' start. */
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

    /** Starts the speech SDKs as the program does once consent is stored (another test of the run may have started
     *  them already), and waits until both are up, so that no start of this test is still running in the next. */
    public static void startSpeechSdk() throws InterruptedException {
        // the installed app's version, which the speech SDKs' start needs
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        TranslateApplication.getInstance().initSdk2();
        long deadline = System.currentTimeMillis() + 10000;
        while (!(SpeechSdk.hasInit() && com.vivo.speechsdk.application.SpeechSdk.hasInit())
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue("sdk init", SpeechSdk.hasInit() && com.vivo.speechsdk.application.SpeechSdk.hasInit());
    }
}
