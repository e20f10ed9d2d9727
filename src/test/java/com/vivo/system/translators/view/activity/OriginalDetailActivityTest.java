/*
 * Drives the original-text editor screen under Robolectric against a local translation server that
 * starts before each test and stops after it. One test edits the text, checks that the translate
 * button's label fits, clicks the button, waits for the activity to finish and reads the result
 * intent. The other test removes the active network and checks that the button is still enabled
 * after a click.
 */
package com.vivo.system.translators.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torviria.widget.button.VButton;
import com.vivo.aisdk.AiServiceHost;
import com.vivo.aiservice.standin.TranslationServer;
import com.vivo.system.translators.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The bilingual contrast screen's original editor: the edited text is translated through the AI
 * SDK (its server is the stand-in on 127.0.0.1 that the engine's debug setting names) and handed
 * back to the contrast screen as line arrays, blank lines dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class OriginalDetailActivityTest {
    /**
     * A new instance is made for each test method, so each test gets its own server; setUp hands
     * it to the host and tearDown stops it.
     */
    private final TranslationServer server = new TranslationServer();

    @Before
    public void setUp() throws Exception {
        // This must run before the activity is built, so that a translate click reaches this
        // server.
        AiServiceHost.startTranslation(RuntimeEnvironment.getApplication(), server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void editedOriginalIsTranslatedAndHandedBackLineByLine() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OriginalDetailActivity.class)
                .putExtra("translate_orignal", "apple")
                .putExtra("translate_result", "苹果");
        OriginalDetailActivity activity = Robolectric.buildActivity(OriginalDetailActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.original_detail_edit)).setText("apple\n\ngood morning");
        VButton translate = activity.findViewById(R.id.original_detail_stanslate);
        // the button shows its label whole
        TextView label = translate.getButtonTextView();
        assertEquals(activity.getString(R.string.part_tool_translate), label.getText().toString());
        // The label's laid-out width must be at least its measured text width, which means no part
        // of the label text is cut off.
        assertTrue(label.getWidth() >= label.getPaint().measureText(label.getText().toString()));
        translate.performClick();
        // The translation comes back asynchronously, so this polls for up to 5000 ms until the
        // activity finishes; asserting right after the click would find no result yet.
        assertTrue(AiServiceHost.await(activity::isFinishing, 5000));

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(1, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        // The edit "apple\n\ngood morning" splits into three lines and the empty middle line is
        // dropped, leaving two; the translated array must match them index by index.
        assertArrayEquals(new String[]{"apple", "good morning"}, data.getStringArrayExtra("translate_orignal"));
        assertArrayEquals(new String[]{"苹果", "好早上"}, data.getStringArrayExtra("translate_result"));
    }

    @Test
    public void offlineTheTranslateButtonStaysUsableForARetry() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OriginalDetailActivity.class)
                .putExtra("translate_orignal", "apple")
                .putExtra("translate_result", "苹果");
        OriginalDetailActivity activity = Robolectric.buildActivity(OriginalDetailActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.original_detail_edit)).setText("apple");
        // With null active network info the app sees no connection, so the click cannot translate.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        VButton translate = activity.findViewById(R.id.original_detail_stanslate);
        translate.performClick();
        // The button must not be left disabled after the failed attempt, so the user can still
        // retry.
        assertTrue(translate.isEnabled());
    }
}
