package com.vivo.system.translators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.torviria.widget.privacycompliance.VPrivacyComplianceView;
import com.vivo.translator.view.activity.PrivacyStatementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import app.AppTranslator;
import app.util.SpUtils;

/** A picture handed over with the consent screen: once agreed, the photo screen starts with it and shows its main views. */
@RunWith(RobolectricTestRunner.class)
public class PictureTranslateMainActivityTest {

    @Test
    public void aPictureFileStartsThePhotoScreenWithThePicture() throws Exception {
        SpUtils.putPreference(AppTranslator.application, "app_init", false);
        File file = File.createTempFile("menu", ".png");
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // another app hands a picture to the consent screen; agreeing opens the photo screen with it
        Intent share = new Intent(AppTranslator.application, PrivacyStatementActivity.class)
                .putExtra("privacy_source", "picture").putExtra("v_pick_picture_url", file.getPath());
        PrivacyStatementActivity consent = Robolectric.buildActivity(PrivacyStatementActivity.class, share).setup().get();
        ((VPrivacyComplianceView) consent.findViewById(com.vivo.translator.R.id.translate_privacy_statement_view))
                .getPositiveButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(consent).getNextStartedActivity();
        assertEquals(PictureTranslateMainActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<PictureTranslateMainActivity> photo =
                Robolectric.buildActivity(PictureTranslateMainActivity.class, opened).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(photo.get().findViewById(R.id.crop_picture));
        assertNotNull(photo.get().findViewById(R.id.languageSwitchView));

    }
}
