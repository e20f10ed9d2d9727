/*
 * Opens AboutActivity under Robolectric and checks the page's VAboutView. It taps the clickable
 * spans of its texts by calling onClick directly, then reads the started intents from the
 * activity's shadow. The open-source test walks through a state sequence. With the app_init
 * preference false, the link shows a dialog and starts nothing. Agreeing sets the preference, and
 * the same link then starts OspoActivity. That page is first built with no active network, and
 * then the network is restored before Retry is pressed.
 */
package com.vivo.translator.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;

import com.torviria.widget.about.VAboutView;
import com.vivo.translator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.AppTranslator;
import app.util.SpUtils;

/** The about page: it shows the app's version (the manifest's, which is pom.xml's), its privacy link opens the privacy policy page, and its open-source
 *  link opens the licences once the agreement is given. */
@RunWith(RobolectricTestRunner.class)
public class AboutPageTest {

    @Test
    public void showsVersionAndPrivacyLinkOpensPolicyPage() {
        AboutActivity page = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Work posted during setup, such as filling the about view, has to run before its texts
        // are read.
        ShadowLooper.idleMainLooper();
        VAboutView about = page.findViewById(R.id.about_view);
        assertEquals("Version 1.0", about.getAppVersionView().getText().toString());
        // the privacy rows sit in the view's box under the version
        assertEquals(R.id.minelin_preference_container, ((android.view.View) page.findViewById(R.id.fragment_container).getParent()).getId());
        Spanned policy = (Spanned) about.getAgreementPolicyView().getText();
        ClickableSpan[] links = policy.getSpans(0, policy.length(), ClickableSpan.class);
        // Exactly one clickable span is expected, so links[0] is the privacy link.
        assertEquals(1, links.length);
        links[0].onClick(about.getAgreementPolicyView());
        // getNextStartedActivity takes the intent the click recorded. It would be null if the
        // click started nothing.
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(UserPrivacyPolicyActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void openSourceLinkAsksForTheAgreementThenOpensTheLicences() {
        // The preference is set to false first, so the link takes the agreement path whatever
        // state earlier code left.
        SpUtils.putPreference(AppTranslator.application, "app_init", false);
        AboutActivity page = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        VAboutView about = page.findViewById(R.id.about_view);
        Spanned statement = (Spanned) about.getOpenSourceStatement().getText();
        ClickableSpan link = statement.getSpans(0, statement.length(), ClickableSpan.class)[0];
        link.onClick(about.getOpenSourceStatement());
        // Before agreement the link starts no activity; it shows the agreement dialog instead.
        assertNull(shadowOf(page).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bt_agree).performClick();
        // Tapping agree stores app_init as true, which the second click depends on.
        assertTrue((Boolean) SpUtils.getPreference(AppTranslator.application, "app_init", false));

        link.onClick(about.getOpenSourceStatement());
        Intent licences = shadowOf(page).getNextStartedActivity();
        assertEquals(OspoActivity.class.getName(), licences.getComponent().getClassName());

        // offline the licence page shows one Retry, its own, which loads the page
        ConnectivityManager net = AppTranslator.application.getSystemService(ConnectivityManager.class);
        // The current network info is saved so it can be put back before Retry.
        NetworkInfo online = net.getActiveNetworkInfo();
        // A null active network reads as offline when the licence page is built.
        shadowOf(net).setActiveNetworkInfo(null);
        OspoActivity ospo = Robolectric.buildActivity(OspoActivity.class, licences).setup().get();
        assertTrue(ospo.findViewById(R.id.retry_btn).isShown());
        assertFalse(ospo.findViewById(R.id.float_set).isShown());
        assertFalse(ospo.findViewById(R.id.iv_reload).isShown());
        // While offline the web view has loaded no URL at all.
        assertNull(shadowOf((WebView) ospo.findViewById(R.id.ospowebview)).getLastLoadedUrl());
        shadowOf(net).setActiveNetworkInfo(online);
        // With the network restored, Retry loads the licence detail page for this package.
        ospo.findViewById(R.id.retry_btn).performClick();
        assertTrue(shadowOf((WebView) ospo.findViewById(R.id.ospowebview)).getLastLoadedUrl()
                .contains("/outer/license/v2/detail?name=com.vivo.translator&"));
    }
}
