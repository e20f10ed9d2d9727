// Pending (playback7): waits on the s.t. view.custom.PlaybackSpeedView, i.e. on the kit's vgearseekbar (effects.EffectDrawable).
// Passed at 13:36 in a trial with the seekbar branch's changes, a throw-away EffectDrawable placeholder and the sysphoto asset
// xiaolaba.json. When the page comes in (its '!' line with playback's and PlaybackSpeedView's), move this file to
// src/test/java/com/vivo/translator/view/activity/setting/ and add to the manifest:
// <activity android:name="com.vivo.translator.view.activity.setting.PlaybackSpeedActivity" android:exported="false" />
package com.vivo.translator.view.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.torviria.widget.vgearseekbar.VProgressSeekbarCompat;
import com.vivo.translator.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppTranslator;
import app.common.AppGlobal;
import app.tts.ReadAloudHost;
import app.util.SpUtils;
import util.TtsTextFormatter;

@RunWith(RobolectricTestRunner.class)
public class PlaybackSpeedPageTest {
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
        PlaybackSpeedActivity page = Robolectric.buildActivity(PlaybackSpeedActivity.class,
                new Intent().putExtra("to_lanCode", "en")).setup().get();

        VProgressSeekbarCompat slider = page.findViewById(R.id.progress_seekbar_compat);
        slider.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        slider.layout(0, 0, 1000, slider.getMeasuredHeight());
        ProgressBar bar = slider.getProgressBar();
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, y, 0));
        for (int i = 1; i <= 10; i++) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 500 + 25 * i, y, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 750, y, 0));
        for (int i = 0; i < 500 && host.server.ttsRequests.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // the slider moved past the middle (1.0): progress p stands for the speed p * 0.01 + 0.5
        assertTrue(slider.getProgress() > 50);
        float stored = (float) SpUtils.getPreference(AppTranslator.application, "playback_speed", 1.0f);
        assertEquals(slider.getProgress() * 0.01f + 0.5f, stored, 0.001f);
        assertEquals(stored, AppGlobal.radius, 0.001f);
        JSONObject sent = host.server.ttsRequests.get(0);
        assertEquals(TtsTextFormatter.normalizeText("en"), sent.getString("text"));
        assertEquals((int) (stored * 50), sent.getInt("speed"));
    }
}
