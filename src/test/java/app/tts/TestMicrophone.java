package app.tts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioRecord;
import android.os.Looper;

import com.vivo.aisdk.nmt.speech.application.SpeechSdk;
import com.vivo.translator.TranslateApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** The recording tests' microphone (16 kHz mono PCM, 32 bytes a millisecond) and the speech SDKs' start. */
public final class TestMicrophone {
    /** What each recording hears: the speech said last when it first read (a recording of an earlier test may
     *  still be inside a read when the next test says its speech: it must not take it). */
    private static final Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> heard =
            Collections.synchronizedMap(new WeakHashMap<>());
    private static volatile Speech current = new Speech(new byte[0]);

    private TestMicrophone() {
    }

    /** From now on the microphone says this to a recording that starts, then stays quiet. */
    public static void say(byte[] pcm) {
        current = new Speech(pcm);
        ShadowAudioRecord.setSourceProvider(record -> heard.computeIfAbsent(record, r -> current));
    }

    /** Whether the recording has read all of the speech and one second of quiet after it. */
    public static boolean saidAll() {
        return current.read.get() > current.pcm.length + 16000;
    }

    /** Waits until every recording that read the microphone has stopped, then runs the main looper a while, so that
     *  the ends of the recordings reach their screens. */
    public static void awaitRecordingsEnd() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (recording() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse("still recording", recording());
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static boolean recording() {
        synchronized (heard) {
            for (AudioRecord record : heard.keySet()) {
                if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    return true;
                }
            }
        }
        return false;
    }

    private static final class Speech implements ShadowAudioRecord.AudioRecordSource {
        private final byte[] pcm;
        private final AtomicInteger read = new AtomicInteger();

        Speech(byte[] pcm) {
            this.pcm = pcm;
        }

        @Override
        public int readInByteArray(byte[] audioData, int offset, int size, boolean blocking) {
            try {
                Thread.sleep(size / 32);
            } catch (InterruptedException e) {
                return 0;
            }
            int pos = read.getAndAdd(size);
            for (int i = 0; i < size; i++) {
                audioData[offset + i] = pos + i < pcm.length ? pcm[pos + i] : 0;
            }
            return size;
        }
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
