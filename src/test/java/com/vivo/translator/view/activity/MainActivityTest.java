/*
 * Drives the home screen end to end. One test feeds a deep link and a detail-page result straight
 * into MainActivity and checks the language labels and input. The other starts from the launcher
 * against an in-process translation server, then covers the empty-history view, suggestions, the
 * detail page's round trip, history ordering, reopening and deletion. Helpers read the input, the
 * laid-out history rows and the stored row count. translate() plays one detail page through to its
 * result.
 */
package com.vivo.translator.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieDrawable;
import com.torviria.widget.blank.VBlankView;
import com.vivo.aisdk.AiServiceHost;
import com.vivo.aiservice.standin.TranslationServer;
import com.vivo.translator.R;
import com.vivo.translator.common.databean.DetectBean;
import com.vivo.translator.model.provider.TranslateProvider;
import com.vivo.translator.view.activity.detail.DetailActivity;
import com.vivo.translator.view.custom.InputView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.util.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final TranslationServer server = new TranslationServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theDetailPageComesBackAsResult211AndADeepLinkSetsTheLanguages() {
        Intent deepLink = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("pass_source", "client").putExtra("v_from_language", "en")
                .putExtra("v_to_language", (String) null);
        // setup() runs create, start and resume, so the deep-link extras are read before the
        // labels are checked.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, deepLink).setup();
        MainActivity main = controller.get();
        // the link's code and, for the side it leaves out, the stored pair's, by name
        assertEquals("English", ((TextView) main.findViewById(R.id.main_from_language)).getText().toString());
        assertEquals("English", ((TextView) main.findViewById(R.id.main_to_language)).getText().toString());

        Bundle page = new Bundle();
        page.putString("FromLanCode", "zh");
        page.putString("TolanCode", "en");
        page.putString("OriginText", "你好");
        page.putSerializable("DetectBean", new DetectBean("zh", "zh", "en"));
        page.putInt("PageState", 1);
        // The result is fed straight into onActivityResult with the detail request and result
        // codes. The bundle carries what a detail page hands back: the text, the language pair,
        // the detected language and the page state.
        main.onActivityResult(MainActivity.REQUEST_DETAIL, MainActivity.RESULT_DETAIL, new Intent().putExtras(page));
        // The returned origin text is put back into the home input.
        assertEquals("你好", input(main).getText().toString());
        assertEquals("Chinese", ((TextView) main.findViewById(R.id.main_from_language)).getText().toString());
        // The home screen keeps the returned DetectBean, read here through its field.
        assertEquals("zh", main.detectBean.getDetectLanCode());
        // The full teardown releases the activity before the test ends.
        controller.pause().stop().destroy();
    }

    /**
     * From the program's start: the empty history says so under its icon; typed "goo" is suggested "good", whose tap translates it; two texts go on top of the
     * history, newest first; translating the first again replaces its row; a row reopens its text and pair; a
     * deleted row stays deleted on the next start.
     */
    @Test
    public void suggestionsOpenTheirTranslationAndTheHistoryFollowsTheTranslations() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Consent and an en → zh-CHS pair are stored before the first start, so the launcher
        // forwards to home and home labels the sides from the stored pair.
        SpUtils.putPreference(app, "app_init", Boolean.TRUE);
        SpUtils.putString(app, "text_left_language", "en");
        SpUtils.putString(app, "text_right_language", "zh-CHS");
        MainActivity main = startHome();
        // the start (re)starts the SDK with its own caller check, which needs a native library the run lacks
        AiServiceHost.startTranslation(app, server);
        assertEquals("Chinese", ((TextView) main.findViewById(R.id.main_to_language)).getText().toString());
        // AiServiceHost.await polls the condition for up to 5000 ms. The blank view is looked up
        // again until it exists.
        assertTrue(AiServiceHost.await(() -> main.findViewById(R.id.v_blank_view) != null, 5000));
        VBlankView empty = main.findViewById(R.id.v_blank_view);
        assertTrue(empty.isShown());
        assertEquals("No translation history", ((TextView) empty.getBlankTextView()).getText().toString());
        LottieDrawable icon = (LottieDrawable) empty.getIconView().getDrawable();
        // The Lottie icon loads its composition asynchronously. Its bounds are only non-empty once
        // that has happened, hence the wait before the visibility check.
        assertTrue(AiServiceHost.await(() -> icon.getComposition() != null, 5000));
        assertTrue(empty.getIconView().isShown() && !icon.getBounds().isEmpty());

        input(main).setText("goo");
        ListView suggestions = main.findViewById(R.id.lv_suggest);
        // Suggestions arrive asynchronously, so the test waits for the panel to show with more
        // than one entry.
        assertTrue(AiServiceHost.await(() -> main.findViewById(R.id.view_suggest).isShown()
                && suggestions.getCount() > 1, 5000));
        for (int i = 0; i < suggestions.getCount(); i++) {
            // Calling getView with a null convertView builds every row, including ones that would
            // be off screen, so each entry's prefix is checked.
            View row = suggestions.getAdapter().getView(i, null, suggestions);
            assertTrue(((TextView) row.findViewById(R.id.tv_suggest_key)).getText().toString().startsWith("goo"));
        }
        View good = suggestions.getAdapter().getView(0, null, suggestions);
        assertEquals("good", ((TextView) good.findViewById(R.id.tv_suggest_key)).getText().toString());
        // Tapping the first suggestion starts a detail page for "good" for a result. translate
        // then consumes that launch.
        suggestions.performItemClick(good, 0, 0);
        translate(main, "good", "好");

        input(main).setText("hello world");
        // Enter submits the typed text, which starts another detail page.
        input(main).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        translate(main, "hello world", "你好世界");
        // Newest first: "hello world" was translated after "good".
        assertTrue(AiServiceHost.await(() -> rows(main).equals("hello world|good|"), 5000));
        assertTrue(main.findViewById(R.id.view_history).isShown());

        input(main).setText("good");
        input(main).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        translate(main, "good", "好");
        // Translating "good" again moves its row to the top instead of adding a third row.
        assertTrue(AiServiceHost.await(() -> rows(main).equals("good|hello world|"), 5000));
        // Clearing the input brings the history panel back into view.
        main.findViewById(R.id.iv_input_clear).performClick();
        assertTrue(main.findViewById(R.id.view_history).isShown());

        RecyclerView list = main.findViewById(R.id.expert_rlv);
        // Position 1 is "hello world". Its tap reopens the detail page with the text and the pair
        // stored with that row.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent reopened = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("hello world", reopened.getStringExtra("OriginText"));
        assertEquals("en", reopened.getStringExtra("FromLanCode"));
        assertEquals("zh-CHS", reopened.getStringExtra("TolanCode"));

        // Deletes row 0, which is "good".
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_history_delete).performClick();
        // The list drops the row at once. The stored copy is awaited separately below.
        assertEquals("hello world|", rows(main));
        assertTrue(AiServiceHost.await(() -> stored(app) == 1, 5000));
        // the next start loads the history from what is stored
        MainActivity again = startHome();
        assertTrue(AiServiceHost.await(() -> rows(again).equals("hello world|"), 5000));
    }

    private static MainActivity startHome() {
        // The launcher, with consent stored, forwards to MainActivity. The test asserts that
        // forward and builds home from the forwarded intent, as a real start would.
        PrivacyStatementActivity launcher = Robolectric.buildActivity(PrivacyStatementActivity.class).setup().get();
        Intent home = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, home).setup().get();
    }

    private static int stored(Application app) {
        // A null projection and selection count every history row. Try-with-resources closes the
        // cursor.
        try (Cursor rows = app.getContentResolver().query(TranslateProvider.translateHistoryUri, null, null, null, null)) {
            return rows.getCount();
        }
    }

    private static EditText input(MainActivity main) {
        return ((InputView) main.findViewById(R.id.view_input)).getEditText();
    }

    /** The history's rows laid out, top first: "text|text|". */
    private static String rows(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.expert_rlv);
        // Exact 1080×1500 specs make the RecyclerView bind and lay out its children. The returned
        // string therefore covers only rows that fit in that height, which is enough for the two
        // rows used here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1500);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_history_origin)).getText()).append('|');
        }
        return rows.toString();
    }

    /** The text page the home screen opened shows the translation; back returns its page to the home screen. */
    private static void translate(MainActivity main, String text, String translation) throws Exception {
        // Each call consumes the next launch made for a result, so calls must follow the order in
        // which home started its detail pages.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(text, started.intent.getStringExtra("OriginText"));
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, started.intent).setup();
        DetailActivity detail = controller.get();
        // The detail page translates asynchronously. The loop waits until translated_word exists
        // and shows the expected text.
        assertTrue(AiServiceHost.await(() -> {
            TextView shown = detail.findViewById(R.id.translated_word);
            return shown != null && translation.contentEquals(shown.getText());
        }, 5000));
        detail.onBackPressed();
        // Back sets the detail page's result. receiveResult delivers it to home with the original
        // intent as if the page had returned, which is how home learns of the translation.
        shadowOf(main).receiveResult(started.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        controller.pause().stop().destroy();
    }
}
