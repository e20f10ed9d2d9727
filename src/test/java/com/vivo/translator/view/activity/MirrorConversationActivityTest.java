package com.vivo.translator.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

import app.tts.SpeechRecognitionManager;

/**
 * The face-to-face screen opens with the two languages it is launched with on its record buttons; a turn spoken on
 * either side shows on both halves, each half in its reader's language.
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
    public void eachSpokenTurnShowsOnBothHalves() throws Exception {
        server = ConversationActivityTest.startSpeech();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // opened as the conversation screen opens it, with its two languages
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        MirrorConversationActivity.launch(conversation, "zh-CHS", "en");
        Intent started = shadowOf(conversation).getNextStartedActivity();
        MirrorConversationActivity screen =
                Robolectric.buildActivity(MirrorConversationActivity.class, started).setup().get();
        ShadowChoreographer.setPaused(true);
        ConversationActivityTest.speak(screen, R.id.left_start_image, "你好",
                () -> screen.targetAdapter.getItemCount() == 1);
        ConversationActivityTest.speak(screen, R.id.right_start_image, "thank you",
                () -> screen.targetAdapter.getItemCount() == 2);
        ShadowChoreographer.setPaused(false);
        // the near half reads both turns in Chinese, the far half in English
        assertEquals("[你好, 谢谢你]", shown(screen.findViewById(R.id.rv_mirror_conversation)).toString());
        assertEquals("[hello, thank you]", shown(screen.findViewById(R.id.rv_mirror_conversation_right)).toString());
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
