/*
 * Runs FloatActivity end to end under Robolectric against a local TranslationServer registered
 * through AiServiceHost, and stops the server after each test. Each test builds the activity from
 * a PROCESS_TEXT or deep-link intent. Because translations arrive later, the tests then wait
 * through AiServiceHost.await until a shown dialog holds the expected text. The private helpers
 * pick dialogs out of ShadowDialog's shown list by view id or by text, and drive the language
 * panel. They idle the main looper so that posted UI work lands before each check. Preferences
 * such as app_init and float_left_language set each case's starting state.
 */
package com.vivo.translator.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.LanguageUtils2;

import app.util.SpUtils;
import app.util2.OfflinePackageUtils;

import com.vivo.aisdk.AISdkManager;
import com.vivo.aisdk.AiServiceHost;
import com.vivo.aiservice.standin.TranslationServer;
import com.vivo.translator.R;
import com.vivo.translator.ui.custom.lancontroller.LanSelectPanelTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The floating translation: text selected in another app (PROCESS_TEXT) opens the floating sheet, which
 * shows its translation from the translation server stand-in inside the window, and its share saves a picture;
 * blank selected text is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatActivityTest {
    /**
     * JUnit makes a fresh instance for each test method, so each test gets its own server, which
     * tearDown stops.
     */
    private final TranslationServer server = new TranslationServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void selectedTextShowsItsTranslationInTheSheetAndBlankTextIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server is registered before any activity is built, so the sheet's requests can reach
        // it.
        AiServiceHost.startTranslation(app, server);
        SpUtils.putPreference(app, "app_init", Boolean.TRUE);

        Intent blank = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, "  ");
        // Whitespace-only text counts as blank: the activity finishes at once and shows a toast
        // instead of a sheet.
        FloatActivity refused = Robolectric.buildActivity(FloatActivity.class, blank).setup().get();
        assertTrue(refused.isFinishing());
        assertEquals(app.getString(2131820780), ShadowToast.getTextOfLatestToast());

        Intent selected = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, "hello world");
        // another app's selection menu finds the sheet through the manifest's PROCESS_TEXT filter
        assertEquals(FloatActivity.class.getName(), app.getPackageManager().resolveActivity(selected, 0).activityInfo.name);
        ActivityController<FloatActivity> controller = Robolectric.buildActivity(FloatActivity.class, selected).setup();
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // hand the matching dialog out to the rest of the test.
        Dialog[] shownSheet = new Dialog[1];
        assertTrue(AiServiceHost.await(() -> {
            for (Dialog sheet : ShadowDialog.getShownDialogs()) {
                TextView shown = sheet.findViewById(R.id.tv_query_content);
                // contentEquals compares character content, so a Spanned or other non-String text
                // on the view still matches the expected string.
                if (sheet.isShowing() && shown != null && "你好世界".contentEquals(shown.getText())) {
                    shownSheet[0] = sheet;
                    return true;
                }
            }
            return false;
        }, 5000));
        // the translation lies inside the window with a size
        View translation = shownSheet[0].findViewById(R.id.tv_query_content);
        assertEquals("Close", shownSheet[0].findViewById(R.id.iv_close).getContentDescription());
        // A second wait, because layout can finish after the text appears. at[1] is the view's y
        // offset in its window: the view must start at or below the top and end within the root
        // view's height.
        assertTrue(AiServiceHost.await(() -> {
            int[] at = new int[2];
            translation.getLocationInWindow(at);
            View window = translation.getRootView();
            return translation.getWidth() > 0 && translation.getHeight() > 0 && at[1] >= 0
                    && at[1] + translation.getHeight() <= window.getHeight();
        }, 5000));
        // share saves the picture of the source and its translation, then hides the view it was drawn from
        shownSheet[0].findViewById(R.id.feedback_tv).performClick();
        // sv_share is looked up on the activity, not the sheet; waiting for it to become GONE
        // marks the share as finished.
        assertTrue(AiServiceHost.await(() -> controller.get().findViewById(R.id.sv_share).getVisibility() == View.GONE, 5000));

        // the sheet's title languages open the language panel in a sheet of its own; each pair chosen translates again
        chooseInSheet(R.id.left_lan_tv, R.id.recyclerFromLanOptions, "en");
        // After the source changes to en, the target is expected to read zh-CHS still. The second
        // choice then changes only the target.
        assertTrue(AiServiceHost.await(() -> sheetShows("en", "zh-CHS", "你好世界"), 5000));
        chooseInSheet(R.id.right_lan_tv, R.id.recyclerToLanOptions, "zh-CHT");
        assertTrue(AiServiceHost.await(() -> sheetShows("en", "zh-CHT", "你好世界"), 5000));
        // Ends the activity's lifecycle before the test returns.
        controller.pause().stop().destroy();
    }

    /** Without consent the selected text first asks for it: Agree stores it and the sheet, started again, translates. */
    @Test
    public void withoutConsentAgreeTranslatesTheSelectedText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AiServiceHost.startTranslation(app, server);
        // With app_init false, the selected text first raises a consent dialog whose
        // policy_agree_btn is pressed next.
        SpUtils.putPreference(app, "app_init", Boolean.FALSE);
        Intent selected = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, "hello world");
        FloatActivity asking = Robolectric.buildActivity(FloatActivity.class, selected).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.policy_agree_btn).performClick();
        assertTrue((Boolean) SpUtils.getPreference(app, "app_init", false));
        // Agree starts the SDK behind its licence check (no auth library on this host): started again behind it
        new AISdkManager.Builder().context(app).userId(app.getPackageName()).appId("YOUR_APP_ID")
                .broadcastEnable(false).verifyEnable(false).init();
        // The intent the asking activity queued is taken from its shadow and used to build a
        // second FloatActivity, and that instance does the translating.
        Robolectric.buildActivity(FloatActivity.class, shadowOf(asking).getNextStartedActivity()).setup();
        assertTrue(AiServiceHost.await(() -> sheetShows("你好世界"), 5000));
    }

    /** Offline the sheet shows the no-network view with one Retry, its own; with the network back it translates. */
    @Test
    public void offlineTheSheetsRetryTranslatesOnceTheNetworkIsBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AiServiceHost.startTranslation(app, server);
        SpUtils.putPreference(app, "app_init", Boolean.TRUE);
        OfflinePackageUtils.refreshOfflinePackages(); // none on this device: offline is the no-network view
        ConnectivityManager net = app.getSystemService(ConnectivityManager.class);
        // Keeps the connected NetworkInfo so it can be restored later. Setting null makes the
        // shadow report no active network.
        NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        Robolectric.buildActivity(FloatActivity.class, new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, "hello world")).setup();
        // Idles so the sheet and its no-network view exist before sheetWith looks for them.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = sheetWith(R.id.nt_error_view);
        assertTrue(sheet.findViewById(R.id.float_set).isShown());
        assertFalse(sheet.findViewById(R.id.retry_btn).isShown());
        assertFalse(sheet.findViewById(R.id.iv_reload).isShown());

        // Restores the saved network before the click, so the retry finds a connection.
        shadowOf(net).setActiveNetworkInfo(online);
        sheet.findViewById(R.id.float_set).performClick();
        assertTrue(AiServiceHost.await(() -> sheetShows("你好世界"), 5000));
    }

    /** A selection longer than one request (4500 characters) goes in parts, English to Chinese; the sheet shows the last part's translation too. */
    @Test
    public void aLongSelectionShowsItsLastPartTranslated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AiServiceHost.startTranslation(app, server);
        SpUtils.putPreference(app, "app_init", Boolean.TRUE);
        // Fixes the sheet's source language as English before the activity starts.
        SpUtils.putString(app, "float_left_language", "en");
        // 750 copies of "hello " make 4500 characters, and "world" brings the total to 4505. That
        // is just over one 4500-character request, so the text must be split, and the end of the
        // result comes from a later part.
        String text = "hello ".repeat(750) + "world";
        Robolectric.buildActivity(FloatActivity.class, new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, text)).setup();
        assertTrue(AiServiceHost.await(() -> {
            // Idles inside the condition so that each check runs posted UI work first. The 10000
            // limit allows time for more than one request.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog sheet = sheetWith(R.id.tv_query_content);
            return sheet != null && ((TextView) sheet.findViewById(R.id.tv_query_content)).getText().toString().endsWith("你好世界");
        }, 10000));
    }

    /**
     * Scans every shown dialog for one that is still showing and whose tv_query_content equals the
     * text. The null check skips dialogs without that view.
     */
    private static boolean sheetShows(String translation) {
        for (Dialog sheet : ShadowDialog.getShownDialogs()) {
            TextView shown = sheet.findViewById(R.id.tv_query_content);
            if (sheet.isShowing() && shown != null && translation.contentEquals(shown.getText())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first dialog in the shown list that is still showing and contains the id, or
     * null if none does. Callers that chain a call straight onto the result fail with
     * NullPointerException when no dialog matches.
     */
    private static Dialog sheetWith(int id) {
        for (Dialog sheet : ShadowDialog.getShownDialogs()) {
            if (sheet.isShowing() && sheet.findViewById(id) != null) {
                return sheet;
            }
        }
        return null;
    }

    /**
     * Clicks a title language in the result sheet, then idles so the panel opens. It then finds
     * the list in whichever dialog holds it and clicks the row showing the code's display name.
     * The final 500 ms idle lets delayed work after that click run.
     */
    private static void chooseInSheet(int title, int list, String code) {
        sheetWith(R.id.tv_query_content).findViewById(title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = sheetWith(list).findViewById(list);
        LanSelectPanelTest.rowShowing(rows, LanguageUtils2.getLanguageDisplayText(rows.getContext(), code)).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The result sheet shows the pair by name in its title and the translation. */
    private static boolean sheetShows(String from, String to, String translation) {
        // Idles first because this runs as a wait condition and the sheet changes through posted
        // work. A missing sheet gives false rather than throwing.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = sheetWith(R.id.tv_query_content);
        Context context = RuntimeEnvironment.getApplication();
        return sheet != null && translation.contentEquals(((TextView) sheet.findViewById(R.id.tv_query_content)).getText())
                && LanguageUtils2.getLanguageDisplayText(context, from).contentEquals(((TextView) sheet.findViewById(R.id.left_lan_tv)).getText())
                && LanguageUtils2.getLanguageDisplayText(context, to).contentEquals(((TextView) sheet.findViewById(R.id.right_lan_tv)).getText());
    }

    /** Another app's link aitranslate://float/translate?content=... opens the floating sheet with that text. */
    @Test
    public void theFloatLinkOpensTheSheetWithItsText() {
        Application app = RuntimeEnvironment.getApplication();
        SpUtils.putPreference(app, "app_init", Boolean.TRUE);
        // The %20 in the content query decodes to a space, so the started sheet should carry
        // "hello world".
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("aitranslate://float/translate?content=hello%20world"));
        assertEquals(FloatDeepLinkActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        FloatDeepLinkActivity deepLink = Robolectric.buildActivity(FloatDeepLinkActivity.class, link).setup().get();
        Intent sheet = shadowOf(deepLink).getNextStartedActivity();
        assertEquals(FloatActivity.class.getName(), sheet.getComponent().getClassName());
        // Checking through the Bundle's toString keeps the test independent of the extra's key
        // name.
        assertTrue(sheet.getExtras().toString().contains("hello world"));
        assertTrue(deepLink.isFinishing());
    }
}
