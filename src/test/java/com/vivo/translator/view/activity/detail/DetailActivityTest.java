package com.vivo.translator.view.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.LanguageUtils2;

import app.util.SpUtils;
import app.util2.OfflinePackageUtils;

import com.torviria.widget.button.VButton;
import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.listitem.VListHeading;
import com.torviria.widget.privacycompliance.VPrivacyComplianceView;

import com.vivo.aisdk.AISdkManager;
import com.vivo.aisdk.AiServiceHost;
import com.vivo.aisdk.nmt.local.ipc.NmtIpcConnection;
import com.vivo.aisdk.nmt.local.request.NmtClient;
import com.vivo.aiservice.standin.TranslationServer;
import com.vivo.translator.R;
import com.vivo.translator.ui.custom.lancontroller.LanSelectPanelTest;
import com.vivo.translator.view.activity.MainActivity;
import com.vivo.translator.view.activity.PrivacyStatementActivity;
import com.vivo.translator.view.activity.UserPrivacyPolicyActivity;
import com.vivo.translator.view.custom.InputView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import java.time.Duration;

/**
 * The typed-text job: text entered on the home screen opens the detail page, which translates it
 * through the app's engine (the translation server stand-in on 127.0.0.1) and shows the result and its
 * dictionary section, the translation inside the window; back returns to the home screen with result 211. Two
 * sentences in turn, an empty field, and a word with its examples and phrases, whose "more" heading opens the
 * examples page with all of them.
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
        EditText input = ((InputView) main.findViewById(R.id.view_input)).getEditText();
        // an empty field is refused: nothing opens
        input.setText("   ");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // two different sentences, one after the other: each shows its own translation and dictionary section
        translateOnDetailPage(main, input, "hello world", "你好世界", "你好", detail -> { });
        translateOnDetailPage(main, input, "i love you", "我爱你", "我", detail -> { });
        // more than three web meanings: the card's heading keeps its title beside "More"
        translateOnDetailPage(main, input, "hello world i love you", "你好世界我爱你", "你好", detail -> {
            VListHeading heading = detail.findViewById(R.id.vlh_network_more);
            assertEquals(app.getString(R.string.online_properties_title), heading.getTitleView().getText().toString());
            assertTrue(heading.getTitleView().getHeight() > 0);
            assertEquals(app.getString(R.string.network_result_more), heading.getSummaryView().getText().toString());
        });
        // a word shows three of its four examples and of its phrases; "more" opens the examples page with all four
        translateOnDetailPage(main, input, "good", "好", "好", detail -> {
            assertTrue(AiServiceHost.await(() -> texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList(
                    "My dog is a good friend.", "我的狗是好朋友。", "good friend", "好朋友")), 5000));
            assertFalse(texts(detail.getWindow().getDecorView()).contains("The apple is good."));
            // the "more" heading reads in the content title colour, its title in line with the page's text
            VListHeading heading = detail.findViewById(R.id.example_heading);
            assertEquals(app.getColor(R.color.torviria_vlistitem_heading_content_title_color_rom13_0), heading.getTitleView().getCurrentTextColor());
            assertEquals(left(detail.findViewById(R.id.translated_word)), left(heading.getTitleView()));
            detail.findViewById(R.id.example_heading).performClick();
            Intent more = shadowOf(detail).getNextStartedActivityForResult().intent;
            assertEquals(DoubleExampleActivity.class.getName(), more.getComponent().getClassName());
            DoubleExampleActivity examples = Robolectric.buildActivity(DoubleExampleActivity.class, more).setup().get();
            assertTrue(texts(examples.getWindow().getDecorView()).containsAll(Arrays.asList(
                    "Good morning, my friend.", "The apple is good.", "这个苹果很好。")));
        });
    }

    /** The title's languages open the language panel; each pair chosen there translates the text again. */
    @Test
    public void languagesChosenFromTheTitleTranslateTheText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DetailActivity detail = translatedPage("hello world", "你好世界");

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

    /** "water" gives 水; after the swap the page translates 水 back and names its language as one the app has. */
    @Test
    public void aSwappedChineseTextIsDetectedAsASupportedLanguage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DetailActivity detail = translatedPage("water", "水");

        detail.findViewById(R.id.change_btn).performClick();
        assertTrue(AiServiceHost.await(() -> shows(detail, R.id.translated_word, "water"), 5000));
        assertTrue(shows(detail, R.id.detect_trans_lang, app.getString(R.string.tip_lang_detected_vertical,
                LanguageUtils2.getFullLanguageName(app, "zh-CHS"))));
    }

    /** The title's read-aloud button opens the read-aloud sheet with its speed and voices. */
    @Test
    public void theTitlesReadAloudButtonOpensTheReadAloudSheet() throws Exception {
        DetailActivity detail = translatedPage("hello world", "你好世界");
        detail.findViewById(R.id.title_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertTrue(sheet.findViewById(R.id.playback_speed_view).isShown());
        assertTrue(sheet.findViewById(R.id.playback_sound_view).isShown());
    }

    /** From the home screen (consent given): the text page of the typed text, once it shows the translation. */
    private DetailActivity translatedPage(String text, String translation) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AiServiceHost.startTranslation(app, server);
        SpUtils.putPreference(app, "app_init", Boolean.TRUE);
        DetailActivity detail = typeAndOpen(Robolectric.buildActivity(MainActivity.class).setup().get(), text);
        assertTrue(AiServiceHost.await(() -> shows(detail, R.id.translated_word, translation), 5000));
        return detail;
    }

    /** Types the text on the home screen and presses Enter: the text page that the home screen starts, opened. */
    private static DetailActivity typeAndOpen(MainActivity main, String text) {
        EditText input = ((InputView) main.findViewById(R.id.view_input)).getEditText();
        input.setText(text);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        return Robolectric.buildActivity(DetailActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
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

    private void translateOnDetailPage(MainActivity main, EditText input, String text, String translation, String meaning,
            PageCheck more) throws Exception {
        input.setText(text);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DetailActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(MainActivity.REQUEST_DETAIL, started.requestCode);

        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, started.intent).setup();
        DetailActivity detail = controller.get();
        assertTrue(AiServiceHost.await(() -> {
            TextView shown = detail.findViewById(R.id.translated_word);
            return shown != null && translation.contentEquals(shown.getText());
        }, 5000));
        // the translation is laid out where the user sees it: it has a size and lies inside the window
        View shown = detail.findViewById(R.id.translated_word);
        assertTrue(AiServiceHost.await(() -> liesInWindow(shown), 5000));
        // the dictionary section (web meanings of the sentence's words) begins with its first word's meaning
        assertTrue(AiServiceHost.await(() -> {
            TextView web = detail.findViewById(R.id.web_answer_content);
            return web != null && meaning.contentEquals(web.getText());
        }, 5000));

        more.check(detail);

        detail.onBackPressed();
        assertEquals(MainActivity.RESULT_DETAIL, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
        shadowOf(main).receiveResult(started.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(text, input.getText().toString());
        controller.pause().stop().destroy();
    }

    private interface PageCheck {
        void check(DetailActivity detail) throws Exception;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static int left(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[0];
    }

    private static boolean liesInWindow(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        return view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight();
    }

    /**
     * Offline (no network, a package installed) while the on-device engine is not there yet: the translation fails and
     * the page asks; once the engine is there, Retry translates the text.
     */
    @Test
    public void retryAfterAFailedTranslationTranslatesAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AiServiceHost.startTranslation(app, server);
        SpUtils.putPreference(app, "app_init", Boolean.TRUE);
        assertTrue(new File(app.getFilesDir(), "offline/nmt_zh_en").mkdirs());
        OfflinePackageUtils.refreshOfflinePackages();
        ConnectivityManager net = app.getSystemService(ConnectivityManager.class);
        shadowOf(net).setActiveNetworkInfo(null);
        // the on-device engine's client is a process singleton, bound through an earlier test's application: afresh here
        Field connection = NmtClient.class.getDeclaredField("connection");
        connection.setAccessible(true);
        connection.set(NmtClient.getInstance(), new NmtIpcConnection(app));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DetailActivity detail = typeAndOpen(main, "你好世界");
        assertTrue(AiServiceHost.await(() -> ShadowDialog.getLatestDialog() instanceof VDialog
                && ShadowDialog.getLatestDialog().isShowing(), 15000));
        VDialog asked = (VDialog) ShadowDialog.getLatestDialog();
        VButton retry = (VButton) asked.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.retry), retry.getButtonTextView().getText().toString());

        AiServiceHost.install(app);
        retry.performClick();
        assertTrue(AiServiceHost.await(() -> {
            TextView shown = detail.findViewById(R.id.translated_word);
            return shown != null && "hello world".contentEquals(shown.getText());
        }, 15000));
    }

    /**
     * Basic-functions mode (consent declined, "basic functions only"): text typed on the home screen opens the page
     * with the consent dialog; its policy link (the policy's name, readable) opens the policy and keeps it; Agree stores consent and the page
     * (started again as it was) translates the text.
     */
    @Test
    public void inBasicFunctionsModeAgreeOnTheTextPageTranslatesTheTypedText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AiServiceHost.startTranslation(app, server);
        SpUtils.putPreference(app, "app_init", Boolean.FALSE);
        PrivacyStatementActivity consent = Robolectric.buildActivity(PrivacyStatementActivity.class).setup().get();
        ((VPrivacyComplianceView) consent.findViewById(R.id.translate_privacy_statement_view)).getNegativeButton().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_privacy_specify_agree).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(consent).getNextStartedActivity()).setup().get();
        DetailActivity detail = typeAndOpen(main, "hello world");

        Dialog asked = ShadowDialog.getLatestDialog();
        TextView link = asked.findViewById(R.id.view_disclaimer);
        Spanned text = (Spanned) link.getText();
        ClickableSpan policy = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        // the link reads the policy's name in a colour readable on the white dialog
        assertEquals("Privacy Policy", text.subSequence(text.getSpanStart(policy), text.getSpanEnd(policy)).toString());
        int colour = text.getSpans(text.getSpanStart(policy), text.getSpanEnd(policy), ForegroundColorSpan.class)[0].getForegroundColor();
        assertTrue(Color.alpha(colour) == 0xFF && Color.luminance(colour) < 0.5f);
        policy.onClick(link);
        assertEquals(UserPrivacyPolicyActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(asked.isShowing());
        assertFalse(detail.isFinishing());

        asked.findViewById(R.id.policy_agree_btn).performClick();
        assertTrue((Boolean) SpUtils.getPreference(app, "app_init", false));
        // Agree starts the SDK behind its licence check (no auth library on this host): started again behind it
        new AISdkManager.Builder().context(app).userId(app.getPackageName()).appId("YOUR_APP_ID")
                .broadcastEnable(false).verifyEnable(false).init();
        DetailActivity again = Robolectric.buildActivity(DetailActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertTrue(AiServiceHost.await(() -> {
            TextView shown = again.findViewById(R.id.translated_word);
            return shown != null && "你好世界".contentEquals(shown.getText());
        }, 5000));
    }

    /** With no network, the speaker of the typed text says why it does not read aloud. */
    @Test
    public void offlineSpeakerTapSaysReadingNeedsTheNetwork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DetailActivity detail = translatedPage("hello world", "你好世界");

        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        detail.findViewById(R.id.word_layout).performClick();
        assertEquals("Reading aloud needs a network connection", ShadowToast.getTextOfLatestToast());
    }
}
