/*
 * Tests the consent dialog's view, built by PrivacyDialogView.createView with a listener that
 * records the clicked view. It covers the dialog's single policy link, which both reports the
 * click and opens the policy page, and the consent flags each dialog button writes. It also checks
 * that the about page's two rows open the personal-information pages titled as their rows.
 * Preferences persist within a test, so the button clicks in the second test build on one another
 * in order.
 */
package com.vivo.translator.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.translator.R;
import com.vivo.translator.view.custom.PrivacyDialogView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.util.SpUtils;

/** The agreement dialog of the consent screen: its policy link, its choices and the policy page; the personal-information pages. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPagesTest {

    @Test
    public void policyLinkOpensThePolicyPageWhichShowsItsLinks() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        View[] clicked = {null};
        View view = PrivacyDialogView.createView(host, v -> clicked[0] = v);
        TextView message = view.findViewById(R.id.tv_message_privacy_policy);
        // The message holds exactly one clickable span, the policy link.
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // Invoking the span directly runs the same code as a tap. The listener receives the
        // message view, and the policy page is started from the host.
        links[0].onClick(message);
        assertEquals(message, clicked[0]);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(UserPrivacyPolicyActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<UserPrivacyPolicyActivity> page = Robolectric.buildActivity(UserPrivacyPolicyActivity.class, opened).setup();
        TextView contact = page.get().findViewById(R.id.privacy_contact);
        Spanned text = (Spanned) contact.getText();
        assertTrue(text.toString().contains(page.get().getString(R.string.privacy_paragraph_email_link)));
        // the e-mail, the complaint link and (on a phone) the phone number are links
        assertEquals(3, text.getSpans(0, text.length(), ClickableSpan.class).length);
        // The full lifecycle teardown releases the policy page before the test ends.
        page.pause().stop().destroy();
    }

    @Test
    public void agreeingStoresConsentAndBasicFunctionsStoreOnlyTheirChoice() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        View[] clicked = {null};
        View view = PrivacyDialogView.createView(host, v -> clicked[0] = v);

        // This button stores basic_function as true and leaves app_init false.
        view.findViewById(R.id.btn_privacy_specify_agree).performClick();
        assertEquals(R.id.btn_privacy_specify_agree, clicked[0].getId());
        assertTrue((Boolean) SpUtils.getPreference(host, "basic_function", false));
        assertFalse((Boolean) SpUtils.getPreference(host, "app_init", false));

        // Disagreeing leaves app_init false. The listener is not checked for this button.
        view.findViewById(R.id.btn_privacy_specify_disagree).performClick();
        assertFalse((Boolean) SpUtils.getPreference(host, "app_init", false));

        // Only this button stores app_init as true, and it reports its own view to the listener.
        view.findViewById(R.id.btn_privacy_specify).performClick();
        assertEquals(R.id.btn_privacy_specify, clicked[0].getId());
        assertTrue((Boolean) SpUtils.getPreference(host, "app_init", false));
    }

    /** The about page's two rows open the personal-information pages, each titled as its row. */
    @Test
    public void personalInformationPagesOpenFromTheAboutRowsWithTheirTitles() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Idling lets the about page's preference fragment attach before its rows are looked up by
        // key.
        ShadowLooper.idleMainLooper();
        PreferenceFragmentCompat rows = (PreferenceFragmentCompat)
                about.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Preference row = rows.findPreference("personalInformationCollection");
        // Clicking the preference starts its page from the about activity. The next started intent
        // is that page.
        row.performClick();
        ActivityController<PersonalInformationCollectionActivity> personal = Robolectric.buildActivity(
                PersonalInformationCollectionActivity.class, shadowOf(about).getNextStartedActivity()).setup();
        assertEquals(row.getTitle().toString(), ((VToolbar) personal.get().findViewById(R.id.toolbar)).getTitle().toString());
        assertNotNull(personal.get().findViewById(R.id.grid_layout));
        personal.pause().stop().destroy();
        row = rows.findPreference("thirdPersonalInformation");
        row.performClick();
        ActivityController<ThirdPersonalInformationActivity> third = Robolectric.buildActivity(
                ThirdPersonalInformationActivity.class, shadowOf(about).getNextStartedActivity()).setup();
        assertEquals(row.getTitle().toString(), ((VToolbar) third.get().findViewById(R.id.toolbar)).getTitle().toString());
        TextView policy = third.get().findViewById(R.id.tv_third_policy);
        // The third-party page's policy text ends with the link string.
        assertTrue(policy.getText().toString().endsWith(third.get().getString(R.string.tripartite_personal_information_wangyi_link)));
        third.pause().stop().destroy();
    }
}
