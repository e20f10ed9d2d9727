package com.vivo.translator.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torviria.widget.privacycompliance.VPrivacyComplianceView;
import com.vivo.translator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.AppTranslator;
import app.util.SpUtils;

/** The consent screen: it shows the statement until agreed; agreeing stores consent and opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ConsentScreenTest {

    @Test
    public void agreeingStoresConsentAndOpensTheHomeScreen() {
        SpUtils.putPreference(AppTranslator.application, "app_init", false);
        PrivacyStatementActivity screen = Robolectric.buildActivity(PrivacyStatementActivity.class).setup().get();
        VPrivacyComplianceView statement = screen.findViewById(R.id.translate_privacy_statement_view);
        statement.getPositiveButton().performClick();
        ShadowLooper.idleMainLooper();
        assertTrue((Boolean) SpUtils.getPreference(AppTranslator.application, "app_init", false));
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }
}
