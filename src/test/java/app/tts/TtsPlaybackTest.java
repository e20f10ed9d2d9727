package app.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vivo.speechsdk.server.SpeechServer;
import com.vivo.speechsdk.server.ToneSpeech;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.ByteArrayOutputStream;

import app.listener2.AudioCallback;
import audioplayer.AudioSource;

@RunWith(RobolectricTestRunner.class)
public class TtsPlaybackTest {
    private SpeechServer server;
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    private final ShadowAudioTrack.OnAudioDataWrittenListener audioListener = (track, audio, format) -> {
        synchronized (played) {
            played.write(audio, 0, audio.length);
        }
    };

    @After
    public void tearDown() throws Exception {
        ShadowAudioTrack.removeAudioDataListener(audioListener);
        OnlinePlayEngine.getInstance().release();
        if (server != null) {
            server.stop(1000);
        }
    }

    /** Read-aloud: the play engine hands the text to the TTS engine, whose speech server (set by the
     *  app's websocket setting) synthesises it, and the player plays it to the end. */
    @Test
    public void aTextIsReadAloudThroughTheEngine() throws Exception {
        // the installed app's version, which the speech SDK's start needs
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        server = new SpeechServer().startAndWait();
        ShadowAudioTrack.addAudioDataListener(audioListener);
        ShadowSystemProperties.override("persist.vivotrans.websocket.debugUrl", server.url("/tts"));
        TtsEngineManager.getInstance().initSdk();
        settle(1500, new StringBuilder(), "never");

        StringBuilder events = new StringBuilder();
        OnlinePlayEngine.getInstance().play("key", "Hello", "en", new AudioCallback() {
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
        }, "detail", "client", "online", "12");
        settle(15000, events, "end;");

        assertEquals("start;completed;end;", events.toString());
        JSONObject sent = server.ttsRequests.get(0);
        assertEquals("Hello", sent.getString("text"));
        // the stored speed 1.0 goes out as 50, and with no chosen speaker the default voice
        assertEquals(50, sent.getInt("speed"));
        assertEquals("vivoHelper", sent.getString("speaker"));
        synchronized (played) {
            assertEquals("Hello", ToneSpeech.recognise(played.toByteArray(), 24000));
        }
    }

    private static void settle(long millis, StringBuilder events, String until) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline && !events.toString().contains(until)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
