package com.vivo.translator.view.activity.conversation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.vivo.translator.R;
import com.vivo.translator.view.activity.MainActivity;
import com.vivo.translator.view.custom.ConvRecordButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.AppTranslator;
import app.util.SpUtils;

/** The home screen's conversation entry opens the conversation screen with its languages and record buttons. */
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

    @Test
    public void theHomeEntryOpensTheConversationWithItsLanguages() {
        SpUtils.putPreference(AppTranslator.application, "app_init", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_entry_conversation).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), started.getComponent().getClassName());
        ConversationActivity screen = Robolectric.buildActivity(ConversationActivity.class, started).setup().get();
        // nothing stored yet: the title shows the default pair, the record buttons their names
        assertEquals("zh-CHS", ((TextView) screen.findViewById(R.id.left_lan_tv)).getText().toString());
        assertEquals("en", ((TextView) screen.findViewById(R.id.right_lan_tv)).getText().toString());
        ConvRecordButton left = screen.findViewById(R.id.button_left);
        ConvRecordButton right = screen.findViewById(R.id.button_right);
        assertEquals(screen.getString(R.string.conv_chinese_menu), left.getText().toString());
        assertEquals(screen.getString(R.string.conv_english_menu), right.getText().toString());
    }
}
