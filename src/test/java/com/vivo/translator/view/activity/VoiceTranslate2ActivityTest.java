package com.vivo.translator.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.privacycompliance.VPrivacyComplianceView;
import com.torviria.widget.vlinearmenu.VLinearMenuView;
import com.vivo.speechsdk.server.SpeechServer;
import com.vivo.translator.R;
import com.vivo.translator.model.bean.ChatBean;
import com.vivo.translator.view.activity.conversation.ConversationActivityTest;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import adapter.CardHolders;
import app.tts.SpeechRecognitionManager;
import app.tts.TestMicrophone;

/**
 * The voice page (microphone allowed, consent given once on the consent screen) opens recording
 * for the left speaker at once, without asking again: the speech server is asked to recognise the
 * left language and translate into the right one; with no history the list shows the guide card.
 * A sentence said while either speaker's button is held shows as its card.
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

        // once that quiet recording is over, a sentence said while each side's button is held shows as its card
        TestMicrophone.awaitRecordingsEnd();
        ShadowChoreographer.setPaused(true);
        ConversationActivityTest.speak(page, R.id.left_record_button, "你好", () -> turns(page).size() == 1);
        ConversationActivityTest.speak(page, R.id.right_record_button, "thank you", () -> turns(page).size() == 2);
        ShadowChoreographer.setPaused(false);
        assertEquals("[你好=hello, thank you=谢谢你]", turns(page).toString());

        // leaving the page ends its recording; its end reaches the page here, not a later test's recording
        controller.pause().stop();
        TestMicrophone.awaitRecordingsEnd();
    }

    /** In select mode, select all shows every card checked, the last one too. */
    @Test
    public void selectAllShowsTheLastCardCheckedToo() throws Exception {
        ActivityController<VoiceTranslate2Activity> controller = openPage();
        VoiceTranslate2Activity page = controller.get();
        RecyclerView list = page.findViewById(R.id.chat_recycler);
        page.findViewById(R.id.clear_list).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        page.findViewById(R.id.modify_select_all).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int last = page.chatAdapter.getItemCount() - 1;
        assertEquals(1, page.chatAdapter.getSelectedCount());
        assertTrue(((CardHolders.PlayingCardHolder) list.findViewHolderForAdapterPosition(last)).checkBox.isChecked());

        controller.pause().stop();
        TestMicrophone.awaitRecordingsEnd();
    }

    /** Deleting every card, the guide card and a turn, leaves the empty list with its empty view. */
    @Test
    public void deletingEveryCardLeavesTheEmptyListShowingItsEmptyView() throws Exception {
        ActivityController<VoiceTranslate2Activity> controller = openPage();
        VoiceTranslate2Activity page = controller.get();
        RecyclerView list = page.findViewById(R.id.chat_recycler);
        page.chatAdapter.insertChat(new ChatBean("你好", "hello", 0, 1, 0, "zh-CHS", "en"), list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        page.findViewById(R.id.clear_list).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        page.findViewById(R.id.modify_select_all).performClick();
        assertEquals(2, page.chatAdapter.getSelectedCount());

        ((VLinearMenuView) page.findViewById(R.id.menu_view)).performItemClick(0);
        ((VDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, page.chatAdapter.getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.not_data).getVisibility());

        controller.pause().stop();
        TestMicrophone.awaitRecordingsEnd();
    }

    /** The voice page opened after the consent, with its guide card shown and a quiet microphone. */
    private ActivityController<VoiceTranslate2Activity> openPage() throws Exception {
        server = new SpeechServer().startAndWait();
        TestMicrophone.say(new byte[0]);
        TestMicrophone.startSpeechSdk();
        ShadowSystemProperties.override("persist.vivotrans.asr.debugUrl", server.url("/asr"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PrivacyStatementActivity consent = Robolectric.buildActivity(PrivacyStatementActivity.class).setup().get();
        ((VPrivacyComplianceView) consent.findViewById(R.id.translate_privacy_statement_view)).getPositiveButton().performClick();
        ActivityController<VoiceTranslate2Activity> controller = Robolectric.buildActivity(VoiceTranslate2Activity.class).setup();
        long deadline = System.currentTimeMillis() + 10000;
        while (controller.get().chatAdapter.getData().isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return controller;
    }

    /** The spoken cards of the page, as "recognised=translation" (not the guide card). */
    private static List<String> turns(VoiceTranslate2Activity page) {
        List<String> turns = new ArrayList<>();
        for (ChatBean bean : page.chatAdapter.getData().subList(1, page.chatAdapter.getData().size())) {
            turns.add(bean.getSource() + "=" + bean.getDest());
        }
        return turns;
    }
}
