package com.vivo.translator.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.vivo.speechsdk.application.SpeechSdk;
import com.vivo.speechsdk.server.SpeechServer;
import com.vivo.speechsdk.server.ToneSpeech;
import com.vivo.translator.model.bean.TextChatBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.ByteArrayOutputStream;

import app.listener2.AudioCallback;
import app.tts.OnlinePlayEngine;
import app.tts.TtsEngineManager;
import audioplayer.AudioSource;

/** A detail card's read-aloud button: the card hands its text, sound icon and progress bar to
 *  TTSPlayUtils, which shows the progress bar and has the text spoken through the app's engines. */
@RunWith(RobolectricTestRunner.class)
public class TTSPlayUtilsTest {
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
        TTSPlayUtils.setCurrentBean(null);
        OnlinePlayEngine.getInstance().release();
        SpeechSdk.destroy();
        if (server != null) {
            server.stop(1000);
        }
    }

    @Test
    public void aCardsTextIsReadAloudAndTheButtonFollowsTheState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        server = new SpeechServer().startAndWait();
        ShadowAudioTrack.addAudioDataListener(audioListener);
        ShadowSystemProperties.override("persist.vivotrans.websocket.debugUrl", server.url("/tts"));
        // the SDK skips a second init in the same run (another test may have started it): start afresh
        SpeechSdk.destroy();
        TtsEngineManager.getInstance().initSdk();
        settle(1500, new StringBuilder(), "never");

        // the card's button pair, on screen (the helper posts its visibility changes to the views)
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout card = new FrameLayout(screen);
        ProgressBar progress = new ProgressBar(screen);
        progress.setVisibility(View.GONE);
        ImageView sound = new ImageView(screen);
        card.addView(progress);
        card.addView(sound);
        screen.setContentView(card);
        shadowOf(Looper.getMainLooper()).idle();
        TextChatBean bean = new TextChatBean("Hello", "", "tts-1", "en", 0, progress, sound, 0, 1);

        StringBuilder events = new StringBuilder();
        TTSPlayUtils.playTts(bean, "detail", "zh", "en", "", new AudioCallback() {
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
        }, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // loading: the card's progress bar replaces the sound icon
        assertEquals(bean, TTSPlayUtils.getCurrentBean());
        assertEquals(1, bean.getCurTextTtsState());
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, sound.getVisibility());

        settle(15000, events, "end;");
        assertEquals("start;completed;end;", events.toString());
        assertEquals("Hello", server.ttsRequests.get(0).getString("text"));
        synchronized (played) {
            assertEquals("Hello", ToneSpeech.recognise(played.toByteArray(), 24000));
        }

        // the card's "finished" update: the icon comes back, the progress bar goes
        TTSPlayUtils.updateChartBean(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, bean.getCurTextTtsState());
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, sound.getVisibility());
    }

    private static void settle(long millis, StringBuilder events, String until) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline && !events.toString().contains(until)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
