package com.vivo.translator.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;

import com.torviria.widget.privacycompliance.VPrivacyComplianceView;
import com.vivo.speechsdk.server.SpeechServer;
import com.vivo.translator.R;
import com.vivo.translator.view.custom.ConvRecordButton;
import com.vivo.translator.view.custom.ErrorDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;

import app.tts.SpeechRecognitionManager;
import app.tts.TestMicrophone;

/**
 * The voice page (microphone allowed, consent given once on the consent screen) opens recording
 * for the left speaker at once, without asking again: the speech server is asked to recognise the
 * left language and translate into the right one; with no history the list shows the guide card.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTranslate2ActivityTest {

    private SpeechServer server;

    @After
    public void tearDown() throws Exception {
        ShadowAudioRecord.clearSource();
        SpeechRecognitionManager.getInstance().destroyEngine();
        if (server != null) {
            server.stop(1000);
        }
    }

    @Test
    public void thePageRecordsTheLeftSpeakerFromTheStart() throws Exception {
        server = new SpeechServer().startAndWait();
        // a quiet microphone
        TestMicrophone.say(new byte[0]);
        TestMicrophone.startSpeechSdk();
        ShadowSystemProperties.override("persist.vivotrans.asr.debugUrl", server.url("/asr"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the user agrees once on the consent screen (the launcher), which stores the consent in the app's store
        PrivacyStatementActivity consent = Robolectric.buildActivity(PrivacyStatementActivity.class).setup().get();
        ((VPrivacyComplianceView) consent.findViewById(R.id.translate_privacy_statement_view)).getPositiveButton().performClick();

        ActivityController<VoiceTranslate2Activity> controller = Robolectric.buildActivity(VoiceTranslate2Activity.class).setup();
        VoiceTranslate2Activity page = controller.get();
        long deadline = System.currentTimeMillis() + 10000;
        while ((server.asrRequests.isEmpty() || page.chatAdapter.getData().isEmpty())
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("zh-CHS", server.asrRequests.get(0).getString("from"));
        assertEquals("en", server.asrRequests.get(0).getString("to"));
        assertEquals(page.getString(R.string.start_record_sound_show), page.chatAdapter.getData().get(0).getSource());
        ConvRecordButton left = page.findViewById(R.id.left_record_button);
        assertEquals("Chinese", left.getText().toString());
        // it does not ask for consent again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertFalse(shown instanceof ErrorDialog && shown.isShowing());

        // leaving the page ends its recording; its end reaches the page here, not a later test's recording
        controller.pause().stop();
        TestMicrophone.awaitRecordingsEnd();
    }
}
