/*
 * Builds the consent activity with app_init cleared so the statement view shows. The tests then
 * press its buttons and links directly and check the stored preferences and the intents queued on
 * the activity's shadow. Two helpers walk the views: one counts visible logo views in a subtree,
 * and the other fires the first clickable span of a text view, which reaches the policy links
 * without touch events. getNextStartedActivity takes each started intent off the shadow's queue,
 * so successive checks see successive starts in order.
 */
package com.vivo.translator.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torviria.widget.privacycompliance.VPrivacyComplianceView;
import com.vivo.translator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.AppTranslator;
import app.util.SpUtils;

/** The consent screen: it shows the statement (under the app's logo, once) until agreed; agreeing stores consent and opens the home screen;
 *  its policy links open the policy page; declining offers the basic functions. */
@RunWith(RobolectricTestRunner.class)
public class ConsentScreenTest {

    @Test
    public void agreeingStoresConsentAndOpensTheHomeScreen() {
        // Clearing app_init makes each test start from a state with no consent stored.
        SpUtils.putPreference(AppTranslator.application, "app_init", false);
        PrivacyStatementActivity screen = Robolectric.buildActivity(PrivacyStatementActivity.class).setup().get();
        VPrivacyComplianceView statement = screen.findViewById(R.id.translate_privacy_statement_view);
        assertEquals(1, shownLogos(statement));
        statement.getPositiveButton().performClick();
        // Idling the main looper runs any work the click posted, so the stored flag and the
        // started intent are in place before the checks.
        ShadowLooper.idleMainLooper();
        assertTrue((Boolean) SpUtils.getPreference(AppTranslator.application, "app_init", false));
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void policyLinksOpenThePolicyPageAndTheBasicFunctionsOpenTheHomeScreen() {
        SpUtils.putPreference(AppTranslator.application, "app_init", false);
        PrivacyStatementActivity screen = Robolectric.buildActivity(PrivacyStatementActivity.class).setup().get();
        VPrivacyComplianceView statement = screen.findViewById(R.id.translate_privacy_statement_view);
        clickLink(statement.getPrivacyStateView());
        assertEquals(UserPrivacyPolicyActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // declining offers the basic functions; the policy link there keeps the offer and the screen open
        statement.getNegativeButton().performClick();
        // getLatestDialog returns the dialog shown most recently, which here is the offer raised
        // by the decline click.
        Dialog offer = ShadowDialog.getLatestDialog();
        clickLink(offer.findViewById(R.id.tv_message_privacy_policy));
        assertEquals(UserPrivacyPolicyActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(offer.isShowing());
        assertFalse(screen.isFinishing());

        offer.findViewById(R.id.btn_privacy_specify_agree).performClick();
        // The basic-functions choice is recorded under privacy_disagree, a key separate from
        // app_init.
        assertTrue((Boolean) SpUtils.getPreference(AppTranslator.application, "privacy_disagree", false));
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /**
     * Counts the logo views in the subtree that are shown, recursing into every ViewGroup. isShown
     * also needs every ancestor to be visible, so a logo inside a hidden container counts 0. The
     * caller expects exactly 1, so a second visible logo fails the test.
     */
    private static int shownLogos(View view) {
        int count = view.getId() == R.id.iv_show_logo && view.isShown() ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += shownLogos(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    private static void clickLink(TextView text) {
        // The cast throws ClassCastException if the text is not Spanned. With no ClickableSpan in
        // it, the [0] index throws ArrayIndexOutOfBoundsException.
        Spanned spanned = (Spanned) text.getText();
        // Calls onClick on the first span over the whole text directly, passing the text view as
        // the clicked view, as a tap on the link would.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
    }
}
