/*
 * Tests a consent view. It shows a statement text that carries a clickable span, accepts custom
 * content and button labels, and reports clicks on its positive and negative buttons to a
 * PrivacyStateListener. Each callback appends a tag to a list, so the final assertion checks both
 * which callbacks ran and in what order.
 */
package com.torviria.widget.privacycompliance;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VPrivacyComplianceViewTest {

    @Test
    public void theConsentPageShowsTheStatementAndReportsAgreeAndCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VPrivacyComplianceView view = new VPrivacyComplianceView(activity);
        // The view is attached to the activity's window before any of its buttons are clicked.
        activity.setContentView(view);
        List<String> events = new ArrayList<>();
        view.setListener(new PrivacyStateListener() {
            @Override
            public void onStateChanged(String state, boolean checked) {
                events.add("state");
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }

            @Override
            public void onConfirm() {
                events.add("agree");
            }
        });
        SpannableString statement = new SpannableString("Read the privacy policy");
        // The span covers characters 9 to 23, "privacy policy". The test never clicks the span, so
        // "link" must not appear in the events.
        statement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                events.add("link");
            }
        }, 9, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setPrivacyState(statement);
        view.setAppCustomContentView(new TextView(activity));
        view.setPositiveButtonText("Agree");
        view.setNegativeButtonText("Cancel");

        assertEquals(View.VISIBLE, view.getPrivacyStateView().getVisibility());
        assertEquals("Read the privacy policy", view.getPrivacyStateView().getText().toString());
        assertEquals("Agree", view.getPositiveButton().getText().toString());
        view.getPositiveButton().performClick();
        view.getNegativeButton().performClick();
        // The list must be exactly "agree" then "cancel". This also shows that onStateChanged did
        // not fire at any point in the test, including while the statement and labels were set.
        assertEquals(List.of("agree", "cancel"), events);
    }
}
