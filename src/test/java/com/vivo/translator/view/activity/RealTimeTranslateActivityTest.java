package com.vivo.translator.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.vivo.translator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppTranslator;
import app.util.LanguageUtils2;
import app.util.SpUtils;

/** The records screen's record button opens a session for the records screen's language pair. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeTranslateActivityTest {

    @Test
    public void theRecordButtonOpensASessionForThePair() throws Exception {
        AppTranslator.application = RuntimeEnvironment.getApplication();
        SpUtils.putPreference(AppTranslator.application, "app_init", true);
        SpUtils.putPreference(AppTranslator.application, "real_time_left_language", "ja");
        SpUtils.putPreference(AppTranslator.application, "real_time_right_language", "en");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RealTimeTransitionActivity records = Robolectric.buildActivity(RealTimeTransitionActivity.class).setup().get();
        RealTimeTransitionActivityTest.drain();
        records.findViewById(R.id.btn_record).performClick();
        Intent started = shadowOf(records).getNextStartedActivity();
        assertEquals(RealTimeTranslateActivity.class.getName(), started.getComponent().getClassName());

        RealTimeTranslateActivity session = Robolectric.buildActivity(RealTimeTranslateActivity.class, started).setup().get();
        assertEquals(LanguageUtils2.getFullLanguageName(session, "ja"),
                ((TextView) session.findViewById(R.id.tv_from_language)).getText().toString());
        assertEquals(LanguageUtils2.getFullLanguageName(session, "en"),
                ((TextView) session.findViewById(R.id.tv_to_language)).getText().toString());
        assertEquals(session.getString(R.string.real_time_translate_start),
                ((TextView) session.findViewById(R.id.btn_record)).getText().toString());
    }
}
