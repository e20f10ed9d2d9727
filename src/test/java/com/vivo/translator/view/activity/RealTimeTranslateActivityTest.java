/*
 * Runs a whole live session against a local speech server and a scripted microphone. Preferences
 * pick the en to zh-CHS pair, grant the microphone, and give the storage room. The records
 * screen's button starts the session, whose own button then records. Rows are polled until both
 * sentences carry their translations. A second press stops the session, which finishes with the
 * record as its result, and that result is handed back to the records screen. tearDown must run
 * after each test, because the audio source, the engine singleton and the server outlive it.
 */
package com.vivo.translator.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.speechsdk.server.RealTimeSpeechServer;
import com.vivo.speechsdk.server.ToneSpeech;
import com.vivo.translator.R;
import com.vivo.translator.model.bean.RealTimeBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;

import app.AppTranslator;
import app.tts.RealTimeManager;
import app.util.LanguageUtils2;
import app.util.SpUtils;
import app.tts.TestMicrophone;

/**
 * The records screen's record button opens a session for the pair; the session hears the
 * microphone, shows each sentence with its translation, and stopping saves it as a record that the
 * records screen lists at its top.
 */
@RunWith(RobolectricTestRunner.class)
public class RealTimeTranslateActivityTest {

    /**
     * Stays null if the test fails before the server starts, which tearDown checks.
     */
    private RealTimeSpeechServer server;

    @After
    public void tearDown() throws Exception {
        // Clears the scripted microphone bytes and destroys the engine singleton, so no audio or
        // engine state carries into the next test.
        ShadowAudioRecord.clearSource();
        RealTimeManager.getInstance().destroyEngine();
        if (server != null) {
            server.stop(1000);
        }
    }

    /**
     * Polls for up to 10 s, running the main looper and then sleeping 20 ms each round. It returns
     * quietly on timeout, leaving the failure to the assertions that follow.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aSessionTranslatesWhatItHearsAndIsSavedAsARecord() throws Exception {
        AppTranslator.application = RuntimeEnvironment.getApplication();
        SpUtils.putPreference(AppTranslator.application, "app_init", true);
        // The left and right languages stored here become the session's from and to pair shown
        // below.
        SpUtils.putPreference(AppTranslator.application, "real_time_left_language", "en");
        SpUtils.putPreference(AppTranslator.application, "real_time_right_language", "zh-CHS");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // records are kept only with room on the storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 blocks with 90000 free and 90000 available under the external storage
        // directory.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        server = new RealTimeSpeechServer().startAndWait();
        // The real-time client is aimed at the local server through this property.
        ShadowSystemProperties.override("persist.vivotrans.realtime.debugUrl", server.url());
        // the microphone says "hello", pauses, says "world", then stays quiet (32 bytes a millisecond)
        java.io.ByteArrayOutputStream said = new java.io.ByteArrayOutputStream();
        said.write(ToneSpeech.synthesize("hello", 16000, "vivoHelper", 50, 50, 50));
        // 16000 zero bytes at 32 bytes a millisecond give 500 ms of silence, which splits the
        // speech into two sentences.
        said.write(new byte[16000]);
        said.write(ToneSpeech.synthesize("world", 16000, "vivoHelper", 50, 50, 50));
        // The bytes are queued before the session exists, so the microphone plays them once
        // recording starts.
        TestMicrophone.say(said.toByteArray());
        TestMicrophone.startSpeechSdk();

        RealTimeTransitionActivity records = Robolectric.buildActivity(RealTimeTransitionActivity.class).setup().get();
        RealTimeTransitionActivityTest.drain();
        records.findViewById(R.id.btn_record).performClick();
        // The record button starts the session with an intent, and that same intent is used to
        // build it.
        Intent started = shadowOf(records).getNextStartedActivity();
        assertEquals(RealTimeTranslateActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<RealTimeTranslateActivity> controller =
                Robolectric.buildActivity(RealTimeTranslateActivity.class, started).setup();
        final RealTimeTranslateActivity session = controller.get();
        assertEquals(LanguageUtils2.getFullLanguageName(session, "en"),
                ((TextView) session.findViewById(R.id.tv_from_language)).getText().toString());
        assertEquals(LanguageUtils2.getFullLanguageName(session, "zh-CHS"),
                ((TextView) session.findViewById(R.id.tv_to_language)).getText().toString());

        final TextView button = session.findViewById(R.id.btn_record);
        // its buttons read as written, as home's do
        assertFalse(button.isAllCaps());
        // Pressing the button starts recording and turns its label to the stop text.
        button.performClick();
        assertEquals(session.getString(R.string.real_time_translate_stop), button.getText().toString());
        final RecyclerView sentences = session.findViewById(R.id.rv_sentences);
        // Waits until a second row is laid out and already shows "世界". Until then the row may hold
        // only the heard text.
        waitFor(() -> sentences.getChildCount() > 1
                && "世界".contentEquals(((TextView) sentences.getChildAt(1).findViewById(R.id.tv_translation)).getText()));
        // each sentence its own row: what was heard and its translation
        String[][] rows = {{"hello", "你好"}, {"world", "世界"}};
        assertEquals(2, sentences.getAdapter().getItemCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i][0], ((TextView) sentences.getChildAt(i).findViewById(R.id.tv_origin)).getText().toString());
            assertEquals(rows[i][1], ((TextView) sentences.getChildAt(i).findViewById(R.id.tv_translation)).getText().toString());
        }
        // The first start frame the server received must carry the left language as from.
        assertEquals("en", server.startFrames.get(0).getString("from"));

        // The second press stops the session. The session then finishes with RESULT_OK and the
        // record in the "real_time_data" extra.
        button.performClick();
        waitFor(session::isFinishing);
        assertTrue(session.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(session).getResultCode());
        Intent result = shadowOf(session).getResultIntent();
        RealTimeBean record = (RealTimeBean) result.getSerializableExtra("real_time_data");
        // The saved record joins the sentences with no separator: "hello" and "world" give
        // "helloworld".
        assertEquals("helloworld", record.getOriginText());
        assertEquals("你好世界", record.getTranslateText());

        // Hands the session's result back as the answer to the records screen's start, after which
        // its list holds the one new record.
        shadowOf(records).receiveResult(started, Activity.RESULT_OK, result);
        RecyclerView list = records.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
