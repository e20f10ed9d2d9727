package app.tts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.vivo.speechsdk.application.SpeechSdk;
import com.vivo.speechsdk.server.SpeechServer;
import com.vivo.speechsdk.server.ToneSpeech;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.ByteArrayOutputStream;

import app.listener2.AudioCallback;
import audioplayer.AudioSource;

/** The read-aloud tests' host: the speech server stand-in that the app's websocket setting points at,
 *  the TTS engine started afresh against it, the audio played, and the player's events in order. */
public class ReadAloudHost {
    public SpeechServer server;
    public final StringBuilder events = new StringBuilder();
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    private final ShadowAudioTrack.OnAudioDataWrittenListener audioListener = (track, audio, format) -> {
        synchronized (played) {
            played.write(audio, 0, audio.length);
        }
    };

    public final AudioCallback callback = new AudioCallback() {
        @Override public void onDataReceived(AudioSource s) { }
        @Override public void onCancel() { events.append("cancel;"); }
        @Override public void onReset() { }
        @Override public void onReport(int code, String message, String extra) { events.append("error ").append(code).append(';'); }
        @Override public void onFinish() { events.append("finish;"); }
        @Override public void onRelease() { events.append("completed;"); }
        @Override public void onPause() { }
        @Override public void onResume() { }
        @Override public void onStart() { events.append("start;"); }
        @Override public void onStop() { events.append("end;"); }
    };

    public void start() throws Exception {
        // the installed app's version, which the speech SDK's start needs
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        server = new SpeechServer().startAndWait();
        ShadowAudioTrack.addAudioDataListener(audioListener);
        ShadowSystemProperties.override("persist.vivotrans.websocket.debugUrl", server.url("/tts"));
        // the SDK skips a second init in the same run (another test may have started it): start afresh
        SpeechSdk.destroy();
        TtsEngineManager.getInstance().initSdk();
        settle(1500, "never");
    }

    public void stop() throws Exception {
        ShadowAudioTrack.removeAudioDataListener(audioListener);
        OnlinePlayEngine.getInstance().release();
        SpeechSdk.destroy();
        if (server != null) {
            server.stop(1000);
        }
    }

    /** Runs the main looper until the events hold {@code until}, for {@code millis} at most. */
    public void settle(long millis, String until) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline && !events.toString().contains(until)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The text that the played audio speaks. */
    public String heard() {
        synchronized (played) {
            return ToneSpeech.recognise(played.toByteArray(), 24000);
        }
    }
}
