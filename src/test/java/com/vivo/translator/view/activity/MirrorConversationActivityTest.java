package com.vivo.translator.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.speechsdk.server.SpeechServer;
import com.vivo.translator.R;
import com.vivo.translator.view.activity.conversation.ConversationActivity;
import com.vivo.translator.view.activity.conversation.ConversationActivityTest;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.tts.SpeechRecognitionManager;

/**
 * The face-to-face screen opens with the two languages it is launched with on its record buttons; pulled up from the
 * conversation, a turn spoken on either side shows on both halves, each in its reader's language, and the conversation
 * shows the turns from history when the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class MirrorConversationActivityTest {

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
    public void launchOpensTheScreenWithEachSidesLanguage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // the conversation screen hands on its two languages by their shown names
        MirrorConversationActivity.launch(host, host.getString(R.string.translate_text_en),
                host.getString(R.string.translate_text_zh_CHS));
        Intent started = shadowOf(host).getNextStartedActivity();
        MirrorConversationActivity screen =
                Robolectric.buildActivity(MirrorConversationActivity.class, started).setup().get();
        ConvRecordButton left = screen.findViewById(R.id.left_start_image);
        ConvRecordButton right = screen.findViewById(R.id.right_start_image);
        assertEquals(screen.getString(R.string.conv_english_menu), left.getText().toString());
        assertEquals(screen.getString(R.string.conv_chinese_menu), right.getText().toString());
    }

    @Test
    public void eachSpokenTurnShowsOnBothHalvesAndStaysInTheConversation() throws Exception {
        server = ConversationActivityTest.startSpeech();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // the conversation's list pulled up past its end opens the face-to-face screen
        ActivityController<ConversationActivity> conversation = Robolectric.buildActivity(ConversationActivity.class).setup();
        View list = conversation.get().findViewById(R.id.refresh_container);
        for (int y = 300; y >= -1200; y -= 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 300 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, -1200, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(conversation.get()).getNextStartedActivity();
        conversation.pause();
        ActivityController<MirrorConversationActivity> mirror =
                Robolectric.buildActivity(MirrorConversationActivity.class, started).setup();
        conversation.stop();
        MirrorConversationActivity screen = mirror.get();
        // each side shows the conversation's language on its record button and in its empty tip
        assertEquals(screen.getString(R.string.conv_chinese_menu), ((ConvRecordButton) screen.findViewById(R.id.left_start_image)).getText().toString());
        assertEquals(screen.getString(R.string.conv_english_menu), ((ConvRecordButton) screen.findViewById(R.id.right_start_image)).getText().toString());
        assertEquals(screen.getString(R.string.mirror_empty_tip_zh_chs), ((TextView) screen.findViewById(R.id.right_lab)).getText().toString());
        assertEquals(screen.getString(R.string.mirror_empty_tip_en), ((TextView) screen.findViewById(R.id.left_lab)).getText().toString());
        ShadowChoreographer.setPaused(true);
        View near = screen.findViewById(R.id.rv_mirror_conversation);
        View far = screen.findViewById(R.id.rv_mirror_conversation_right);
        // each list in its half, the far half turned to face the other reader
        assertEquals(screen.findViewById(R.id.right_cl), near.getParent());
        assertEquals(screen.findViewById(R.id.left_cl), far.getParent());
        assertEquals(180f, ((View) far.getParent()).getRotation(), 0f);
        ConversationActivityTest.speak(screen, R.id.left_start_image, "你好", () -> shown(far).size() == 1);
        ConversationActivityTest.speak(screen, R.id.right_start_image, "thank you", () -> shown(far).size() == 2);
        ShadowChoreographer.setPaused(false);
        // the near half reads both turns in Chinese, the far half in English
        assertEquals("[你好, 谢谢你]", shown(near).toString());
        assertEquals("[hello, thank you]", shown(far).toString());

        // closed, it hands back to the conversation, which shows the turns from history
        screen.findViewById(R.id.leftTopCloseIcon).performClick();
        mirror.pause().stop().destroy();
        conversation.restart().start().resume();
        long deadline = System.currentTimeMillis() + 5000;
        while (ConversationActivityTest.turns(conversation.get()).size() < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals("[你好=hello, thank you=谢谢你]", ConversationActivityTest.turns(conversation.get()).toString());
    }

    /** The texts a half of the screen shows, top to bottom. */
    private static List<String> shown(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
