/*
 * Exercises AudioPlayer against ShadowMediaPlayer, with a listener that records each callback as
 * an event label. With an activity in front, a source with registered media info goes to loading
 * and then playing, and reports done once its 400 ms have passed on the main looper. With no
 * activity, play reports done at once. A source whose data source throws reports code 600, and
 * after release isPlaying returns false without firing callbacks.
 */
package audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.listener2.TranslateCallback;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    /** Records the callbacks by name, in order. */
    private static class Recorder implements TranslateCallback {
        /**
         * Labels in arrival order; tests clear the list between steps.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Code of the last PlayerError passed to onStateChanged.
         */
        int errorCode;

        /**
         * The tests compare against these labels, so each label must stay tied to the same
         * callback.
         */
        @Override public void onResultReceived(AudioSource s) { events.add("done"); }
        @Override public void onResultUpdated(AudioSource s) { events.add("resumed"); }
        @Override public void onResultCleared(AudioSource s) { events.add("stopped"); }
        @Override public void onSourceChanged(AudioSource s) { events.add("paused"); }
        @Override public void onStateChanged(AudioSource s, PlayerError e) { events.add("error"); errorCode = e.code; }
        @Override public void onResultCopied(AudioSource s) { events.add("loading"); }
        @Override public void onResultSpoken(AudioSource s) { events.add("playing"); }
    }

    @Test
    public void aSourcePlaysToItsEndWhileTheAppIsInFront() {
        ActivityController<Activity> front = Robolectric.buildActivity(Activity.class).setup();
        // Registers a 400 ms duration with no preparation delay for this path, so advancing the
        // clock can reach completion.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/tts/hello.mp3"), new ShadowMediaPlayer.MediaInfo(400, 0));
        AudioPlayer player = new AudioPlayer();
        Recorder recorder = new Recorder();
        player.setListener(recorder);

        player.play(new AudioSource("/tts/hello.mp3", ""));
        // Runs the posted work without advancing time, so loading and playing arrive but
        // completion does not.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("loading", "playing"), recorder.events);

        // 500 ms passes the 400 ms duration, so completion is delivered.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(List.of("loading", "playing", "done"), recorder.events);
        front.pause().stop().destroy();
    }

    @Test
    public void inTheBackgroundNothingPlaysAndAFailedSourceReports600() {
        AudioPlayer player = new AudioPlayer();
        Recorder recorder = new Recorder();
        player.setListener(recorder);
        // No activity is in front: the source is reported as finished without playing.
        player.play(new AudioSource("/tts/hello.mp3", ""));
        // Only done is reported, with no looper idling, so this report is made within the play
        // call itself.
        assertEquals(List.of("done"), recorder.events);

        ActivityController<Activity> front = Robolectric.buildActivity(Activity.class).setup();
        DataSource broken = DataSource.toDataSource("/tts/broken.mp3");
        // Setting this path as the data source throws IOException.
        ShadowMediaPlayer.addException(broken, new IOException("unreadable"));
        recorder.events.clear();
        player.play(new AudioSource("/tts/broken.mp3", ""));
        // The failure is also reported within play: one error event, with no loading event before
        // it.
        assertEquals(List.of("error"), recorder.events);
        assertEquals(600, recorder.errorCode);
        front.pause().stop().destroy();
    }

    @Test
    public void aReleasedPlayerReportsNotPlayingAndStaysQuiet() {
        // as on a device: a call on a released MediaPlayer throws IllegalStateException
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // The create listener above makes this player's MediaPlayer emulate a device, so a call on
        // a released MediaPlayer throws.
        AudioPlayer player = new AudioPlayer();
        Recorder recorder = new Recorder();
        player.setListener(recorder);
        player.play(new AudioSource("/tts/hello.mp3", ""));
        // Events from this play are cleared; only what happens after release is checked.
        recorder.events.clear();

        player.release();
        // Called twice, and each call must return false without throwing.
        assertFalse(player.isPlaying());
        assertFalse(player.isPlaying());
        assertEquals(List.of(), recorder.events);
        // Clears the create listener so MediaPlayers created later get the default shadow
        // behaviour.
        ShadowMediaPlayer.setCreateListener(null);
    }
}
