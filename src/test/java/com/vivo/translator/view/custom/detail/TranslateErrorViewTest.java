/*
 * Shows the typed-text error card for a TranslateErrorBean with a chosen error code and checks the
 * message on its blank view and which buttons are visible. A recording listener shows which
 * listener method each button calls. Codes -1, 12000 and 500 are covered: -1 expects the
 * no-network message, 12000 the time-out message and 500 the unknown-error message with no second
 * button.
 */
package com.vivo.translator.view.custom.detail;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.widget.blank.VBlankView;
import com.vivo.translator.R;
import com.vivo.translator.common.databean.BaseTextTranslateBean;
import com.vivo.translator.model.bean.TextChatBean;
import com.vivo.translator.model.bean.TranslateErrorBean;
import com.vivo.translator.model.bean.TranslateWordBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.translate.TranslateListener;

/** The error card of the typed-text detail page: which message and actions each failure gets. */
@RunWith(RobolectricTestRunner.class)
public class TranslateErrorViewTest {

    /** Records the calls the card's buttons make on the detail page. */
    static class Calls implements TranslateListener {
        /**
         * Holds the recorded names in call order, so the assertions check order as well.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * The names "retry" and "settings" are the test's own labels for showTextResult and
         * showSentenceResult, the two methods the card's buttons are expected to call.
         */
        @Override public void showTextResult(BaseTextTranslateBean result) { calls.add("retry"); }
        @Override public void showSentenceResult(BaseTextTranslateBean result) { calls.add("settings"); }
        /**
         * Every other method records nothing, so the asserted lists only show calls to the two
         * methods above.
         */
        @Override public void showHistoryResult(BaseTextTranslateBean result) { }
        @Override public void showTranslation(String msg, String utteranceId) { }
        @Override public void showWordList(List<TextChatBean> resultList, String searchWord, String src, String trg) { }
        @Override public void showWordPicture(ImageView imageView, TranslateWordBean bean) { }
        @Override public void showWordImage(ImageView imageView, TextChatBean bean, String utteranceId, String src, String trg) { }
        @Override public void setHighlightText(TextView textView, SpannableStringBuilder builder) { }
        @Override public void showTextIntoView(TextView textView, String result) { }
        @Override public void onLoading() { }
        @Override public void hideLoading() { }
    }

    /**
     * Each call builds a fresh activity and card for a bean from "en" to "zh-CHS" with the text
     * "good morning". It asserts the blank view is visible before returning it, so every test
     * starts from a shown card.
     */
    private VBlankView show(int errorCode, Calls calls) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TranslateErrorView view = new TranslateErrorView(activity);
        view.showError(new TranslateErrorBean("en", "zh-CHS", "good morning", errorCode), calls);
        VBlankView blank = view.findViewById(R.id.error_view);
        assertEquals(View.VISIBLE, blank.getVisibility());
        return blank;
    }

    @Test
    public void noNetworkOffersRetryAndSettings() {
        Calls calls = new Calls();
        // -1 gets the no-network message. Clicking the first button and then the second must give
        // retry followed by settings.
        VBlankView blank = show(-1, calls);
        assertEquals(activityString(blank, R.string.main_network_no_network), textOf(blank));
        blank.getFirstButton().performClick();
        blank.getSecondButton().performClick();
        assertEquals(List.of("retry", "settings"), calls.calls);
    }

    @Test
    public void serviceErrorTimesOutAndUnknownErrorOnlyRetries() {
        // 12000 gets the time-out message and keeps the second button visible; its buttons are not
        // clicked.
        VBlankView timeout = show(12000, new Calls());
        assertEquals(activityString(timeout, R.string.main_network_time_out), textOf(timeout));
        assertEquals(View.VISIBLE, timeout.getSecondButton().getVisibility());

        Calls calls = new Calls();
        // 500 falls to the unknown-error message. The second button is gone and the first button
        // still retries.
        VBlankView unknown = show(500, calls);
        assertEquals(activityString(unknown, R.string.main_network_unknow), textOf(unknown));
        assertEquals(View.GONE, unknown.getSecondButton().getVisibility());
        unknown.getFirstButton().performClick();
        assertEquals(List.of("retry"), calls.calls);
    }

    /**
     * The string is read from the view's own context, because show builds a new activity for every
     * card.
     */
    private static String activityString(View view, int id) {
        return view.getContext().getString(id);
    }

    private static String textOf(VBlankView blank) {
        // The cast to TextView is needed to read the text from the blank view's text view.
        return ((TextView) blank.getBlankTextView()).getText().toString();
    }
}
