package app.tts;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.AppGlobal;
import app.language.LanguagePrefs;
import app.util.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class TtsPlaybackTest {
    private final ReadAloudHost host = new ReadAloudHost();

    @After
    public void tearDown() throws Exception {
        AppGlobal.timbreValue = null;
        host.stop();
    }

    /** Read-aloud: the play engine hands the text to the TTS engine, whose speech server (set by the
     *  app's websocket setting) synthesises it, and the player plays it to the end; the stored speed
     *  and the chosen timbre change what the next read sends. */
    @Test
    public void aTextIsReadAloudThroughTheEngine() throws Exception {
        host.start();

        OnlinePlayEngine.getInstance().play("key", "Hello", "en", host.callback, "detail", "client", "online", "12");
        host.settle(15000, "end;");

        assertEquals("start;completed;end;", host.events.toString());
        JSONObject sent = host.server.ttsRequests.get(0);
        assertEquals("Hello", sent.getString("text"));
        // the stored speed 1.0 goes out as 50, and with no chosen speaker the default voice
        assertEquals(50, sent.getInt("speed"));
        assertEquals("vivoHelper", sent.getString("speaker"));
        assertEquals("Hello", host.heard());

        // the playback screens' settings: a faster stored speed and a chosen timbre go out with the next read
        SpUtils.putPreference(RuntimeEnvironment.getApplication(), "playback_speed", 1.5f);
        AppGlobal.timbreValue = "ben";
        host.events.setLength(0);
        OnlinePlayEngine.getInstance().play("key2", "Hi", "en", host.callback, "detail", "client", "online", "12");
        // the new read first tells the previous one's listener that it stopped ("end;"): wait for this one's audio
        host.settle(15000, "completed;");

        JSONObject next = host.server.ttsRequests.get(host.server.ttsRequests.size() - 1);
        assertEquals("Hi", next.getString("text"));
        assertEquals(75, next.getInt("speed"));
        assertEquals("ben", next.getString("speaker"));
    }

    /** A voice chosen in the read-aloud settings of an earlier run is used by the first read after the program's start. */
    @Test
    public void theStoredVoiceIsUsedByTheFirstReadAfterARestart() throws Exception {
        // the settings stored the voice; the new process has not opened them
        LanguagePrefs.putDefaultPreference(RuntimeEnvironment.getApplication(), "key_broadcast_config_value", "ben");
        AppGlobal.timbreValue = null;
        host.start();

        OnlinePlayEngine.getInstance().play("key", "Hello", "en", host.callback, "detail", "client", "online", "12");
        host.settle(15000, "end;");
        assertEquals("ben", host.server.ttsRequests.get(0).getString("speaker"));
    }
}
