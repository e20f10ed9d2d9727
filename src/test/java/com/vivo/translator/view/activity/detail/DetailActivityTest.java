package com.vivo.translator.view.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.LanguageUtils2;

import app.util.SpUtils;

import com.vivo.aisdk.AiServiceHost;
import com.vivo.aiservice.standin.TranslationServer;
import com.vivo.translator.R;
import com.vivo.translator.ui.custom.lancontroller.LanSelectPanelTest;
import com.vivo.translator.view.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * The typed-text job: text entered on the home screen opens the detail page, which translates it
 * through the app's engine (the translation server stand-in on 127.0.0.1) and shows the result and its
 * dictionary section; back returns to the home screen with result 211. Two sentences in turn, and an empty field.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    private final TranslationServer server = new TranslationServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void typedSentencesAreTranslatedWithTheirDictionaryAndAnEmptyFieldIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AiServiceHost.startTranslation(app, server);
        SpUtils.putPreference(app, "app_init", Boolean.TRUE);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText input = main.findViewById(R.id.main_input);
        // an empty field is refused: nothing opens
        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // two different sentences, one after the other: each shows its own translation and dictionary section
        translateOnDetailPage(main, input, "hello world", "你好世界", "你好");
        translateOnDetailPage(main, input, "i love you", "我爱你", "我");
    }

    /** The title's languages open the language panel; each pair chosen there translates the text again. */
    @Test
    public void languagesChosenFromTheTitleTranslateTheText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AiServiceHost.startTranslation(app, server);
        SpUtils.putPreference(app, "app_init", Boolean.TRUE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText input = main.findViewById(R.id.main_input);
        input.setText("hello world");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        assertTrue(AiServiceHost.await(() -> shows(detail, R.id.translated_word, "你好世界"), 5000));

        // source Chinese: the panel turns the target to English; English to Chinese became its reverse, so the page
        // translates its Chinese result back
        choose(detail, R.id.left_lan_tv, R.id.recyclerFromLanOptions, "zh-CHS");
        assertTrue(AiServiceHost.await(() -> shows(detail, R.id.translated_word, "hello world"), 5000));
        assertTrue(shows(detail, R.id.right_lan_tv, LanguageUtils2.getLanguageDisplayText(app, "en")));
        // target Traditional Chinese: the stand-in's Chinese is one script, so the text comes back as it is
        choose(detail, R.id.right_lan_tv, R.id.recyclerToLanOptions, "zh-CHT");
        assertTrue(AiServiceHost.await(() -> shows(detail, R.id.translated_word, "你好世界"), 5000));
        assertTrue(shows(detail, R.id.right_lan_tv, LanguageUtils2.getLanguageDisplayText(app, "zh-CHT")));
    }

    private static boolean shows(Activity screen, int id, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView view = screen.findViewById(id);
        return view != null && text.contentEquals(view.getText());
    }

    /** Taps a title language, then the panel's row of the language's name in one of its lists. */
    public static void choose(Activity screen, int title, int list, String code) {
        screen.findViewById(title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = screen.findViewById(list);
        LanSelectPanelTest.rowShowing(rows, LanguageUtils2.getLanguageDisplayText(screen, code)).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void translateOnDetailPage(MainActivity main, EditText input, String text, String translation, String meaning)
            throws Exception {
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DetailActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(MainActivity.REQUEST_DETAIL, started.requestCode);

        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, started.intent).setup();
        DetailActivity detail = controller.get();
        assertTrue(AiServiceHost.await(() -> {
            TextView shown = detail.findViewById(R.id.translated_word);
            return shown != null && translation.contentEquals(shown.getText());
        }, 5000));
        // the dictionary section (web meanings of the sentence's words) begins with its first word's meaning
        assertTrue(AiServiceHost.await(() -> {
            TextView web = detail.findViewById(R.id.web_answer_content);
            return web != null && meaning.contentEquals(web.getText());
        }, 5000));

        detail.onBackPressed();
        assertEquals(MainActivity.RESULT_DETAIL, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
        shadowOf(main).receiveResult(started.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(text, input.getText().toString());
        controller.pause().stop().destroy();
    }
}
