package com.vivo.translator.view.activity.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.vlinearmenu.VLinearMenuView;
import com.vivo.speechsdk.server.SpeechServer;
import com.vivo.speechsdk.server.ToneSpeech;
import com.vivo.translator.R;
import com.vivo.translator.model.bean.ChatBean;
import com.vivo.translator.view.activity.MainActivity;
import com.vivo.translator.view.activity.MirrorConversationActivity;
import com.vivo.translator.view.activity.detail.DetailActivityTest;
import com.vivo.translator.view.custom.ConvRecordButton;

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
import java.util.function.BooleanSupplier;

import app.AppTranslator;
import app.chat.list.ChatListAdapter;
import app.tts.ReadAloudHost;
import app.tts.SpeechRecognitionManager;
import app.util.LanguageUtils2;
import app.util.SpUtils;
import app.tts.TestMicrophone;

/**
 * The home screen's conversation entry opens the conversation screen with its languages and record buttons;
 * a turn spoken while each side's record button is held shows as its text with the translation and stays in history.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

    private SpeechServer server;
    private ReadAloudHost host;

    @After
    public void tearDown() throws Exception {
        ShadowAudioRecord.clearSource();
        SpeechRecognitionManager.getInstance().destroyEngine();
        if (server != null) {
            server.stop(1000);
        }
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void theHomeEntryOpensTheConversationWithItsLanguages() throws Exception {
        server = startSpeech();
        Intent started = conversationFromHome();
        assertEquals(ConversationActivity.class.getName(), started.getComponent().getClassName());
        ConversationActivity screen = Robolectric.buildActivity(ConversationActivity.class, started).setup().get();
        // nothing stored yet: the title shows the default pair by name, the record buttons their names
        assertTitle(screen, "zh-CHS", "en");
        ConvRecordButton left = screen.findViewById(R.id.button_left);
        ConvRecordButton right = screen.findViewById(R.id.button_right);
        assertEquals(screen.getString(R.string.conv_chinese_menu), left.getText().toString());
        assertEquals(screen.getString(R.string.conv_english_menu), right.getText().toString());
        // the right one is filled, so its white label reads on it
        assertEquals(ConvRecordButton.DRAW_FILL, right.getDrawType());
        // the pull-up footer rests below the list's end, out of sight, until the list is pulled up
        View footer = screen.findViewById(R.id.customRefreshFooter);
        assertEquals(footer.getHeight(), footer.getTranslationY(), 0f);

        // the title's languages open the language panel: English on the left puts Chinese on the right
        DetailActivityTest.choose(screen, R.id.left_lan_tv, R.id.recyclerFromLanOptions, "en");
        assertTitle(screen, "en", "zh-CHS");
        assertEquals(screen.getString(R.string.conv_english_menu), left.getText().toString());
        DetailActivityTest.choose(screen, R.id.right_lan_tv, R.id.recyclerToLanOptions, "zh-CHT");
        assertTitle(screen, "en", "zh-CHT");
        // a turn on the left is heard in English and translated into Traditional Chinese
        ShadowChoreographer.setPaused(true);
        speak(screen, R.id.button_left, "thank you", () -> turns(screen).size() == 1);
        assertEquals("[thank you=谢谢你]", turns(screen).toString());
        assertEquals("en", server.asrRequests.get(0).getString("from"));
        assertEquals("zh-CHT", server.asrRequests.get(0).getString("to"));
    }

    private static void assertTitle(ConversationActivity screen, String from, String to) {
        assertEquals(LanguageUtils2.getLanguageDisplayText(screen, from), ((TextView) screen.findViewById(R.id.left_lan_tv)).getText().toString());
        assertEquals(LanguageUtils2.getLanguageDisplayText(screen, to), ((TextView) screen.findViewById(R.id.right_lan_tv)).getText().toString());
    }

    /** The speech server, the speech SDKs as the program starts them, and a microphone that says what speak() asks. */
    public static SpeechServer startSpeech() throws Exception {
        SpeechServer server = new SpeechServer().startAndWait();
        TestMicrophone.startSpeechSdk();
        ShadowSystemProperties.override("persist.vivotrans.asr.debugUrl", server.url("/asr"));
        allowRecording();
        return server;
    }

    private static void allowRecording() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SpUtils.putPreference(AppTranslator.application, "app_init", true);
    }

    /** After the program's start, a spoken turn's card reads its translation aloud when its speaker is tapped; so does
     *  the card of the screen opened again after closing it (which let go of the read-aloud engine). */
    @Test
    public void aCardsSpeakerReadsItsTranslationAloud() throws Exception {
        host = new ReadAloudHost();
        host.start();
        allowRecording();
        ActivityController<ConversationActivity> first = Robolectric.buildActivity(ConversationActivity.class).setup();
        ShadowChoreographer.setPaused(true);
        speak(first.get(), R.id.button_left, "你好", () -> turns(first.get()).size() == 1);
        ShadowChoreographer.setPaused(false);
        tapSpeaker(first.get());
        waitFor(() -> "hello".equals(host.heard()));
        assertEquals("hello", host.server.ttsRequests.get(0).getString("text"));
        assertEquals("hello", host.heard());

        first.pause().stop().destroy();
        tapSpeaker(Robolectric.buildActivity(ConversationActivity.class).setup().get());
        waitFor(() -> host.server.ttsRequests.size() == 2);
        assertEquals("hello", host.server.ttsRequests.get(1).getString("text"));
    }

    /** Taps the speaker of the card whose translation is "hello", once the list shows it. */
    private static void tapSpeaker(ConversationActivity screen) throws InterruptedException {
        waitFor(() -> !turns(screen).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int card = 0;
        while (!"hello".equals(screen.listAdapter.getChatBeans().get(card).getDest())) {
            card++;
        }
        screen.recyclerView.findViewHolderForAdapterPosition(card).itemView.findViewById(R.id.sound_ll).performClick();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void twoSpokenTurnsShowWithTheirTranslationsAndStayInHistory() throws Exception {
        server = startSpeech();
        Intent started = conversationFromHome();
        ConversationActivity screen = Robolectric.buildActivity(ConversationActivity.class, started).setup().get();
        speakTwoTurns(screen);
        assertEquals("[你好=hello, thank you=谢谢你]", turns(screen).toString());
        assertEquals("zh-CHS", server.asrRequests.get(0).getString("from"));
        assertEquals("en", server.asrRequests.get(1).getString("from"));

        // the screen opened again shows the conversation from history
        ConversationActivity again = Robolectric.buildActivity(ConversationActivity.class, started).setup().get();
        long deadline = System.currentTimeMillis() + 5000;
        while (turns(again).size() < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals("[你好=hello, thank you=谢谢你]", turns(again).toString());
    }

    /** Back from face to face (the list pulled up past its end), the cards show whole and without check boxes; a long
     *  press on a card turns on select mode, which shows them. */
    @Test
    public void backFromFaceToFaceTheCardsShowWholeWithoutCheckBoxes() throws Exception {
        server = startSpeech();
        ActivityController<ConversationActivity> conversation = Robolectric.buildActivity(ConversationActivity.class).setup();
        ConversationActivity screen = conversation.get();
        speakTwoTurns(screen);
        View list = screen.findViewById(R.id.refresh_container);
        for (int y = 300; y >= -1200; y -= 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 300 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, -1200, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MirrorConversationActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        conversation.pause().stop().restart().start().resume();
        waitFor(() -> turns(screen).size() == 2 && screen.recyclerView.getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // the default card and the two turns
        assertEquals("[false, false, false]", checkBoxes(screen).toString());

        screen.recyclerView.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("[true, true, true]", checkBoxes(screen).toString());
    }

    /** From the home entry, a long press turns on select mode and shows the Delete bar at the bottom; a chosen row,
     *  deleted and confirmed, is gone from the list and from the screen opened again; back in normal mode the bar
     *  is out of sight. */
    @Test
    public void aSelectedTurnIsDeletedFromTheDeleteBar() throws Exception {
        server = startSpeech();
        Intent started = conversationFromHome();
        ConversationActivity screen = Robolectric.buildActivity(ConversationActivity.class, started).setup().get();
        speakTwoTurns(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        VLinearMenuView delete = screen.findViewById(R.id.iv_trans_text_delete);
        Rect seen = new Rect();
        assertFalse(delete.getGlobalVisibleRect(seen));

        int row = 0;
        while (!"你好".equals(screen.listAdapter.getChatBeans().get(row).getSource())) {
            row++;
        }
        View card = screen.recyclerView.findViewHolderForAdapterPosition(row).itemView;
        card.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(delete.getGlobalVisibleRect(seen));
        assertEquals(screen.getWindow().getDecorView().getHeight(), seen.bottom);
        assertEquals(delete.getHeight(), seen.height());
        screen.recyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        assertTrue(delete.performItemClick(0));
        ((VDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("[thank you=谢谢你]", turns(screen).toString());
        assertFalse(delete.getGlobalVisibleRect(seen));

        ConversationActivity again = Robolectric.buildActivity(ConversationActivity.class, started).setup().get();
        waitFor(() -> !turns(again).isEmpty());
        assertEquals("[thank you=谢谢你]", turns(again).toString());
    }

    /** The conversation screen's start, as the home screen's entry asks for it. */
    private static Intent conversationFromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_entry_conversation).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** A turn on each side, spoken with frames held (run free, the popup's animations would move the clock past the
     *  recogniser's 5 s no-speech timer at once). */
    private static void speakTwoTurns(ConversationActivity screen) throws Exception {
        ShadowChoreographer.setPaused(true);
        speak(screen, R.id.button_left, "你好", () -> turns(screen).size() == 1);
        speak(screen, R.id.button_right, "thank you", () -> turns(screen).size() == 2);
        ShadowChoreographer.setPaused(false);
    }

    /** For each card on the list, whether its check box shows; fails if a card runs out of the window. */
    private static List<Boolean> checkBoxes(ConversationActivity screen) {
        List<Boolean> shown = new ArrayList<>();
        for (int i = 0; i < screen.recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder row = screen.recyclerView.getChildViewHolder(screen.recyclerView.getChildAt(i));
            if (row instanceof ChatListAdapter.BaseViewHolder && ((ChatListAdapter.BaseViewHolder) row).contentLayout != null) {
                ChatListAdapter.BaseViewHolder card = (ChatListAdapter.BaseViewHolder) row;
                Rect seen = new Rect();
                card.contentLayout.getGlobalVisibleRect(seen);
                assertEquals(card.contentLayout.getWidth(), seen.width());
                shown.add(card.checkBox != null && card.checkBox.getAlpha() > 0 && card.checkBox.getGlobalVisibleRect(seen));
            }
        }
        return shown;
    }

    /** Holds the record button down while the microphone says the text, then lets it go; waits for the turn to show. */
    public static void speak(Activity screen, int button, String text, BooleanSupplier shown) throws Exception {
        TestMicrophone.say(ToneSpeech.synthesize(text, 16000, "vivoHelper", 50, 50, 50));
        View recordButton = screen.findViewById(button);
        recordButton.performLongClick();
        long deadline = System.currentTimeMillis() + 15000;
        boolean released = false;
        // the turn is over once its card shows and the screen no longer stays on for the recording
        while ((!shown.getAsBoolean() || (screen.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (!released && TestMicrophone.saidAll()) {
                recordButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
                released = true;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The conversation cards of the list, as "recognised=translation". */
    public static List<String> turns(ConversationActivity screen) {
        List<String> turns = new ArrayList<>();
        for (ChatBean bean : screen.listAdapter.getChatBeans()) {
            if ((bean.getType() == 0 || bean.getType() == 1) && bean.getSource() != null
                    && !bean.getSource().equals(screen.getString(2131820663))) {
                turns.add(bean.getSource() + "=" + bean.getDest());
            }
        }
        return turns;
    }
}
