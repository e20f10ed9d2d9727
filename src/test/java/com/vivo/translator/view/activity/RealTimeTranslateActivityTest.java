package com.vivo.translator.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.aisdk.nmt.speech.application.SpeechSdk;
import com.vivo.aisdk.nmt.speech.core.portinglayer.service.IInitializeListener;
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

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.AppTranslator;
import app.tts.RealTimeManager;
import app.util.LanguageUtils2;
import app.util.SpUtils;

/**
 * The records screen's record button opens a session for the pair; the session hears the
 * microphone, shows each sentence with its translation, and stopping saves it as a record that the
 * records screen lists at its top.
 */
@RunWith(RobolectricTestRunner.class)
public class RealTimeTranslateActivityTest {

    private RealTimeSpeechServer server;

    @After
    public void tearDown() throws Exception {
        ShadowAudioRecord.clearSource();
        RealTimeManager.getInstance().destroyEngine();
        if (server != null) {
            server.stop(1000);
        }
    }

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
        SpUtils.putPreference(AppTranslator.application, "real_time_left_language", "en");
        SpUtils.putPreference(AppTranslator.application, "real_time_right_language", "zh-CHS");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // records are kept only with room on the storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        server = new RealTimeSpeechServer().startAndWait();
        ShadowSystemProperties.override("persist.vivotrans.realtime.debugUrl", server.url());
        // the microphone says "hello", pauses, says "world", then stays quiet (32 bytes a millisecond)
        java.io.ByteArrayOutputStream said = new java.io.ByteArrayOutputStream();
        said.write(ToneSpeech.synthesize("hello", 16000, "vivoHelper", 50, 50, 50));
        said.write(new byte[16000]);
        said.write(ToneSpeech.synthesize("world", 16000, "vivoHelper", 50, 50, 50));
        final byte[] speech = said.toByteArray();
        final AtomicInteger read = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    return 0;
                }
                int pos = read.getAndAdd(size);
                for (int i = 0; i < size; i++) {
                    audioData[offset + i] = pos + i < speech.length ? speech[pos + i] : 0;
                }
                return size;
            }
        });
        final CountDownLatch sdkReady = new CountDownLatch(1);
        SpeechSdk.init(RuntimeEnvironment.getApplication(), new SpeechSdk.SdkParams.Builder()
                .withVaid("vaid-test").withModel("model").withSysVer("15").withAppVer("1.0")
                .withProduct("product").withAnVer("35").withPkg("com.vivo.translator")
                .withAsrAppId("app").withAsrApiKey("key")
                .withEngineMode(SpeechSdk.ENGINE_VIVO_SDK).build(), new IInitializeListener() {
            @Override
            public void onInitSuccess() {
                sdkReady.countDown();
            }

            @Override
            public void onInitFailed(int errorCode, String msg) {
            }
        });
        assertTrue("sdk init", SpeechSdk.hasInit() || sdkReady.await(10, TimeUnit.SECONDS));

        RealTimeTransitionActivity records = Robolectric.buildActivity(RealTimeTransitionActivity.class).setup().get();
        RealTimeTransitionActivityTest.drain();
        records.findViewById(R.id.btn_record).performClick();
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
        button.performClick();
        assertEquals(session.getString(R.string.real_time_translate_stop), button.getText().toString());
        final RecyclerView sentences = session.findViewById(R.id.rv_sentences);
        waitFor(() -> sentences.getChildCount() > 1
                && "世界".contentEquals(((TextView) sentences.getChildAt(1).findViewById(R.id.tv_translation)).getText()));
        // each sentence its own row: what was heard and its translation
        String[][] rows = {{"hello", "你好"}, {"world", "世界"}};
        assertEquals(2, sentences.getAdapter().getItemCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i][0], ((TextView) sentences.getChildAt(i).findViewById(R.id.tv_origin)).getText().toString());
            assertEquals(rows[i][1], ((TextView) sentences.getChildAt(i).findViewById(R.id.tv_translation)).getText().toString());
        }
        assertEquals("en", server.startFrames.get(0).getString("from"));

        button.performClick();
        waitFor(session::isFinishing);
        assertTrue(session.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(session).getResultCode());
        Intent result = shadowOf(session).getResultIntent();
        RealTimeBean record = (RealTimeBean) result.getSerializableExtra("real_time_data");
        assertEquals("helloworld", record.getOriginText());
        assertEquals("你好世界", record.getTranslateText());

        shadowOf(records).receiveResult(started, Activity.RESULT_OK, result);
        RecyclerView list = records.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
