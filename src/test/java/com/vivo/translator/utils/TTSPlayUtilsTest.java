package com.vivo.translator.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.vivo.translator.model.bean.TextChatBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.tts.ReadAloudHost;


/** A detail card's read-aloud button: the card hands its text, sound icon and progress bar to
 *  TTSPlayUtils, which shows the progress bar and has the text spoken through the app's engines. */
@RunWith(RobolectricTestRunner.class)
public class TTSPlayUtilsTest {
    private final ReadAloudHost host = new ReadAloudHost();

    @After
    public void tearDown() throws Exception {
        TTSPlayUtils.setCurrentBean(null);
        host.stop();
    }

    @Test
    public void aCardsTextIsReadAloudAndTheButtonFollowsTheState() throws Exception {
        host.start();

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

        TTSPlayUtils.playTts(bean, "detail", "zh", "en", "", host.callback, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // loading: the card's progress bar replaces the sound icon
        assertEquals(bean, TTSPlayUtils.getCurrentBean());
        assertEquals(1, bean.getCurTextTtsState());
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, sound.getVisibility());

        host.settle(15000, "end;");
        assertEquals("start;completed;end;", host.events.toString());
        assertEquals("Hello", host.server.ttsRequests.get(0).getString("text"));
        assertEquals("Hello", host.heard());

        // the card's "finished" update: the icon comes back, the progress bar goes
        TTSPlayUtils.updateChartBean(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, bean.getCurTextTtsState());
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, sound.getVisibility());
    }
}
