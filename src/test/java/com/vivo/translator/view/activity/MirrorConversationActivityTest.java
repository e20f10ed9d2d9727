package com.vivo.translator.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.vivo.translator.R;
import com.vivo.translator.view.custom.ConvRecordButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The face-to-face screen opens with the two languages it is launched with on its record buttons. */
@RunWith(RobolectricTestRunner.class)
public class MirrorConversationActivityTest {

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
}
