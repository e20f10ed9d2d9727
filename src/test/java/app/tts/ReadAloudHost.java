package app.tts;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vivo.aisdk.nmt.speech.core.portinglayer.service.TtsServiceEngineImpl;
import com.vivo.speechsdk.application.SpeechSdk;
import com.vivo.speechsdk.application.factory.VivoCoreEngineFactory;
import com.vivo.speechsdk.server.SpeechServer;
import com.vivo.speechsdk.server.ToneSpeech;

import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.ByteArrayOutputStream;

import app.listener2.AudioCallback;
import app.util.LogUtil2;
import audioplayer.AudioSource;

/** The read-aloud tests' host: the speech server stand-in that the app's websocket settings point at,
 *  the speech SDKs and the TTS engine started afresh by the program's start, the audio played, and the player's
 *  events in order. */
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
        server = new SpeechServer().startAndWait();
        ShadowSystemProperties.override("persist.vivotrans.websocket.debugUrl", server.url("/tts"));
        ShadowSystemProperties.override("persist.vivotrans.asr.debugUrl", server.url("/asr"));
        // the engine reads the setting when the SDK's start ends, and an earlier test may have started both: let go of
        // them (and of any read still going), so that the program's start makes them afresh; wait for the engine
        OnlinePlayEngine.getInstance().release();
        SpeechSdk.destroy();
        TestMicrophone.startSpeechSdk();
        long deadline = System.currentTimeMillis() + 10000;
        TtsServiceEngineImpl engine = VivoCoreEngineFactory.getInstance().getTtsEngine(VivoCoreEngineFactory.TYPE_ENGINE_TTS_ONLINE);
        while (!engine.isInit() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            engine = VivoCoreEngineFactory.getInstance().getTtsEngine(VivoCoreEngineFactory.TYPE_ENGINE_TTS_ONLINE);
        }
        // the engine's start marks it started before it makes its worker, holding its lock: wait for the lock
        synchronized (engine) {
            LogUtil2.logInfo("ReadAloudHost", "engine started");
        }
        // only now, so that audio an earlier test's read still writes is not heard as this test's
        ShadowAudioTrack.addAudioDataListener(audioListener);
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
