/*
 * Builds ConversationDeepLinkActivity from a view intent, takes the intent it starts, and builds
 * ConversationActivity from that same intent, so the language codes in the link's query reach the
 * two language labels.
 */
package com.vivo.translator.view.activity.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.vivo.translator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppTranslator;
import app.util.SpUtils;

/** With consent stored, a conversation deep link opens the conversation screen with its language pair and closes itself. */
@RunWith(RobolectricTestRunner.class)
public class ConversationDeepLinkActivityTest {

    @Test
    public void aDeepLinkOpensTheConversationWithItsLanguages() {
        // Consent is stored before the activity is built, because setup() runs the whole create,
        // start and resume cycle in one call.
        SpUtils.putPreference(AppTranslator.application, "app_init", true);
        // setClass targets the link activity directly, so no intent resolution is needed; the
        // query names ja as the source and en as the target.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("app://conversation?v_from_language=ja&v_to_language=en"))
                .setClass(RuntimeEnvironment.getApplication(), ConversationDeepLinkActivity.class);
        ConversationDeepLinkActivity deepLink = Robolectric.buildActivity(ConversationDeepLinkActivity.class, link).setup().get();
        assertTrue(deepLink.isFinishing());
        Intent started = shadowOf(deepLink).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), started.getComponent().getClassName());
        // The forwarded intent marks its origin as client in the pass_source extra.
        assertEquals("client", started.getStringExtra("pass_source"));
        // Building the screen from the captured intent carries the link's query on to the
        // conversation page.
        ConversationActivity screen = Robolectric.buildActivity(ConversationActivity.class, started).setup().get();
        String japanese = screen.getString(R.string.translate_text_ja);
        // The source code ja ends up on the left label, and the target en on the right.
        assertEquals(japanese, ((TextView) screen.findViewById(R.id.left_lan_tv)).getText().toString());
        assertEquals(screen.getString(R.string.translate_text_en),
                ((TextView) screen.findViewById(R.id.right_lan_tv)).getText().toString());
    }
}
