/*
 * Robolectric tests of the read-aloud speed page and its voice list, run against a local
 * ReadAloudHost and a TimbreServer. The slider's progress p corresponds to the stored
 * "playback_speed" of p * 0.01 + 0.5. For example, 0.8 corresponds to 30 and 51 corresponds to
 * 1.01. The voice tests publish two voices and point the page's clients at the server. They
 * register ben's sample length with ShadowMediaPlayer and pause the Choreographer, so animations
 * advance only as the looper clock is moved. The finally blocks restore the locale, release the
 * shared OnlinePlayEngine, unpause frames and stop the server, because this state outlives a
 * single test.
 */
package com.vivo.translator.view.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.torviria.widget.vgearseekbar.VProgressSeekbarCompat;
import com.vivo.system.translators.view.custom.PlaybackSoundViewTest;
import com.vivo.system.translators.view.custom.TimbreAdapter;
import com.vivo.translator.R;
import com.vivo.translator.model.bean.TimbreBean;
import com.vivo.translator.standin.TimbreServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.util.DataSource;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.AppTranslator;
import app.common.AppGlobal;
import app.language.LanguagePrefs;
import app.tts.OnlinePlayEngine;
import app.tts.ReadAloudHost;
import app.util.SpUtils;
import util.TtsTextFormatter;

@RunWith(RobolectricTestRunner.class)
public class PlaybackSpeedPageTest {
    /**
     * Stopped after each test, but only the first test starts it.
     */
    private final ReadAloudHost host = new ReadAloudHost();

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    /** The read-aloud settings page: a new speed set on the slider is stored, and the audition that follows is
     *  read aloud at it. */
    @Test
    public void aSpeedSetOnTheSliderIsStoredAndTheAuditionIsReadAtIt() throws Exception {
        AppGlobal.application = RuntimeEnvironment.getApplication();
        host.start();
        // to_lanCode "en" selects the audition text; the request check below expects
        // TtsTextFormatter.normalizeText("en").
        PlaybackSpeedActivity page = Robolectric.buildActivity(PlaybackSpeedActivity.class,
                new Intent().putExtra("to_lanCode", "en")).setup().get();

        VProgressSeekbarCompat slider = page.findViewById(R.id.progress_seekbar_compat);
        // the slider shows on the page
        assertTrue(slider.getHeight() > 0);
        // A fixed 1000 px width makes touch x predictable: 500 is the middle of the track.
        slider.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        slider.layout(0, 0, 1000, slider.getMeasuredHeight());
        ProgressBar bar = slider.getProgressBar();
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // Drag from x 500 to 750 in ten 25 px moves, 20 ms apart, ending at t + 300. Padding
        // shifts the track, so the test asserts only that progress is above 50.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, y, 0));
        for (int i = 1; i <= 10; i++) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 500 + 25 * i, y, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 750, y, 0));
        // Polls up to 500 times, 20 ms apart, until the host receives the audition's TTS request.
        for (int i = 0; i < 500 && host.server.ttsRequests.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // the slider moved past the middle (1.0): progress p stands for the speed p * 0.01 + 0.5
        assertTrue(slider.getProgress() > 50);
        float stored = (float) SpUtils.getPreference(AppTranslator.application, "playback_speed", 1.0f);
        // For example, progress 75 would be stored as 0.75 + 0.5 = 1.25.
        assertEquals(slider.getProgress() * 0.01f + 0.5f, stored, 0.001f);
        // AppGlobal.radius is expected to hold the same speed value as the preference.
        assertEquals(stored, AppGlobal.radius, 0.001f);
        JSONObject sent = host.server.ttsRequests.get(0);
        assertEquals(TtsTextFormatter.normalizeText("en"), sent.getString("text"));
        // The request carries the speed times 50, truncated to int. For example, 1.25 gives 62.
        assertEquals((int) (stored * 50), sent.getInt("speed"));
    }

    /** The slider shows its thumb where the stored speed puts it on the track. */
    @Test
    public void theSliderShowsItsThumbAtTheStoredSpeed() {
        AppGlobal.application = RuntimeEnvironment.getApplication();
        // speed 0.8 is progress 30
        SpUtils.putPreference(AppTranslator.application, "playback_speed", 0.8f);
        PlaybackSpeedActivity page = Robolectric.buildActivity(PlaybackSpeedActivity.class,
                new Intent().putExtra("to_lanCode", "en")).setup().get();

        SeekBar bar = (SeekBar) ((VProgressSeekbarCompat) page.findViewById(R.id.progress_seekbar_compat)).getProgressBar();
        assertEquals(30, bar.getProgress());
        Drawable thumb = bar.getThumb();
        assertTrue(thumb.getBounds().width() > 0 && thumb.getBounds().height() > 0);
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // Thumb bounds are measured from the track origin, shifted by the thumb offset. Adding
        // paddingLeft minus thumbOffset gives the centre in bar coordinates, expected at 30% of
        // the track, within 1 px.
        assertEquals(bar.getPaddingLeft() + track * 0.3f,
                bar.getPaddingLeft() - bar.getThumbOffset() + thumb.getBounds().centerX(), 1f);
    }

    /** The voice page (the same page's voice list): a voice tapped plays its sample (the voice shows as playing
     *  until the sample ends) and is stored, and when the page opens again it selects that voice and the slider
     *  shows the stored speed. */
    @Test
    public void aTappedVoicePlaysItsSampleAndItAndTheStoredSpeedAreShownWhenThePageOpensAgain() throws Exception {
        AppGlobal.application = RuntimeEnvironment.getApplication();
        // Each voice test starts its own server and stops it in finally.
        TimbreServer voices = new TimbreServer().start();
        // Saved because serveAnnaAndBen switches the default locale to China.
        Locale locale = Locale.getDefault();
        try {
            serveAnnaAndBen(voices);
            // what the slider stores for progress 51
            SpUtils.putPreference(AppTranslator.application, "playback_speed", (float) (51 * 0.01 + 0.5));
            // the device plays the sample at the voice's address: one second long
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voices.base() + "/speak/ben"),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
            ActivityController<PlaybackSpeedActivity> page = openWithVoices();
            RecyclerView list = page.get().findViewById(com.vivo.system.translators.R.id.recycleView);
            // the audition reads "...speed. Tap to listen" with its play icon; a domestic voice of source 0 has no tip
            assertTrue(((TextView) page.get().findViewById(R.id.tv_audition_text)).getText().toString().contains("speed. Tap to listen"));
            assertNotNull(((LottieAnimationView) page.get().findViewById(R.id.img_blue_play)).getComposition());
            assertEquals(View.GONE, page.get().findViewById(com.vivo.system.translators.R.id.tv_regional_restrictions_tips).getVisibility());
            // frames run only as the clock is moved, so the playing voice's wave does not run it to the sample's end
            ShadowChoreographer.setPaused(true);
            // Position 1 is ben, the second voice published.
            list.getLayoutManager().findViewByPosition(1).performClick();
            // The tapped voice is stored at once, before its sample plays.
            assertEquals("ben", LanguagePrefs.getDefaultPreference(AppGlobal.application, "key_broadcast_config_value", ""));
            TimbreBean.DomesticBean ben = (TimbreBean.DomesticBean) ((TimbreAdapter) list.getAdapter()).getItems().get(1);
            // After 100 ms the sample is playing and ben's card state is 3. After the further 1000
            // ms the sample's length has passed, so the state is back to 0 and the engine reports
            // it is not playing.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertEquals(3, ben.getCurCardState());
            assertTrue(OnlinePlayEngine.getInstance().isPlaying());
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
            assertEquals(0, ben.getCurCardState());
            assertFalse(OnlinePlayEngine.getInstance().isPlaying());
            ShadowChoreographer.setPaused(false);
            // The first page is destroyed before a second is opened from the stored values.
            page.pause().stop().destroy();

            // Cleared so the next check shows the reopened page restoring "ben" from storage.
            AppGlobal.timbreValue = null;
            page = openWithVoices();
            assertEquals("ben", AppGlobal.timbreValue);
            // The stored 1.01 maps back to progress 51.
            assertEquals(51, ((VProgressSeekbarCompat) page.get().findViewById(R.id.progress_seekbar_compat)).getProgress());
            page.pause().stop().destroy();
        } finally {
            // The engine is a process-wide singleton, so it is released even when an assertion
            // fails.
            OnlinePlayEngine.getInstance().release();
            AppGlobal.timbreValue = null;
            Locale.setDefault(locale);
            voices.stop();
        }
    }

    /** No voice shows the loading wave until its sample is loading; then only that voice does. */
    @Test
    public void theLoadingWaveShowsOnlyOnTheVoiceWhoseSampleIsLoading() throws Exception {
        AppGlobal.application = RuntimeEnvironment.getApplication();
        TimbreServer voices = new TimbreServer().start();
        Locale locale = Locale.getDefault();
        try {
            serveAnnaAndBen(voices);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voices.base() + "/speak/ben"),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
            RecyclerView list = openWithVoices().get().findViewById(com.vivo.system.translators.R.id.recycleView);
            // Before any tap, neither row's wave is visible (alpha 0).
            assertEquals(0f, wave(list, 0).getAlpha(), 0.001f);
            assertEquals(0f, wave(list, 1).getAlpha(), 0.001f);
            ShadowChoreographer.setPaused(true);
            list.getLayoutManager().findViewByPosition(1).performClick();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertEquals(0f, wave(list, 0).getAlpha(), 0.001f);
            // Only the tapped row's wave becomes fully visible.
            assertEquals(1f, wave(list, 1).getAlpha(), 0.001f);
        } finally {
            // Unpaused in finally so that later tests get frames again.
            ShadowChoreographer.setPaused(false);
            OnlinePlayEngine.getInstance().release();
            Locale.setDefault(locale);
            voices.stop();
        }
    }

    /** Two voices on the voice server, which the page's clients are pointed at, in the locale that lists them. */
    private static void serveAnnaAndBen(TimbreServer voices) throws Exception {
        voices.publish("anna", "Anna", 0);
        voices.publish("ben", "Ben", 0);
        // Points the page's HTTP requests at the local voice server.
        ShadowSystemProperties.override("persist.vivotrans.http.debugUrl", voices.base());
        // The loaded client is pointed at the same server.
        PlaybackSoundViewTest.pointLoadedClientAt(voices.base());
        Locale.setDefault(Locale.CHINA);
    }

    private static View wave(RecyclerView list, int position) {
        // The wave's alpha is how the tests read whether a row shows the loading wave.
        return ((TimbreAdapter.TimbreViewHolder) list.findViewHolderForAdapterPosition(position)).soundWaveView;
    }

    /** A voice's sample still loading when the page is left does not start playing afterwards. */
    @Test
    public void aSampleStillLoadingWhenThePageIsLeftDoesNotPlay() throws Exception {
        AppGlobal.application = RuntimeEnvironment.getApplication();
        TimbreServer voices = new TimbreServer().start();
        Locale locale = Locale.getDefault();
        try {
            serveAnnaAndBen(voices);
            // one second long, half a second to load
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voices.base() + "/speak/ben"),
                    new ShadowMediaPlayer.MediaInfo(1000, 500));
            ActivityController<PlaybackSpeedActivity> page = openWithVoices();
            RecyclerView list = page.get().findViewById(com.vivo.system.translators.R.id.recycleView);
            ShadowChoreographer.setPaused(true);
            list.getLayoutManager().findViewByPosition(1).performClick();
            // The page pauses right after the tap, while the sample still has about 500 ms left to
            // prepare.
            page.pause();
            // The clock advances past both the preparation and the sample length; the card must
            // stay in state 0 throughout.
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
            assertEquals(0, ((TimbreBean.DomesticBean) ((TimbreAdapter) list.getAdapter()).getItems().get(1)).getCurCardState());
            page.stop().destroy();
        } finally {
            ShadowChoreographer.setPaused(false);
            OnlinePlayEngine.getInstance().release();
            Locale.setDefault(locale);
            voices.stop();
        }
    }

    private static ActivityController<PlaybackSpeedActivity> openWithVoices() throws InterruptedException {
        // A new page each time, so the reopen step reads the stored voice and speed afresh.
        ActivityController<PlaybackSpeedActivity> page = Robolectric.buildActivity(PlaybackSpeedActivity.class,
                new Intent().putExtra("to_lanCode", "en")).setup();
        RecyclerView list = page.get().findViewById(com.vivo.system.translators.R.id.recycleView);
        // Polls up to 500 times, 20 ms apart, until the adapter holds both voices.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Moves the clock 100 ms so both rows are laid out, which the child count check requires.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(2, list.getChildCount());
        return page;
    }
}
