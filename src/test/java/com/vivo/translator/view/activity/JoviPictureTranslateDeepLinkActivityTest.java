/*
 * Checks that a picture deep link, with consent already stored, forwards to the photo screen and
 * finishes itself. It then checks that the photo screen, built from the forwarded intent, shows
 * its crop view.
 */
package com.vivo.translator.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.vivo.system.translators.PictureTranslateMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import app.AppTranslator;
import app.util.SpUtils;

/** The picture deep link with consent already stored: the photo screen opens with the picture and runs. */
@RunWith(RobolectricTestRunner.class)
public class JoviPictureTranslateDeepLinkActivityTest {

    @Test
    public void aPicturePathOpensThePhotoScreenOnceConsentIsStored() throws Exception {
        // Consent is stored first so the link activity forwards straight to the photo screen
        // instead of asking for agreement.
        SpUtils.putPreference(AppTranslator.application, "app_init", true);
        // A real 400×300 white PNG is written so the photo screen has a decodable picture at the
        // given path.
        File file = File.createTempFile("sign", ".png");
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vivotranslator://com.vivo.translator/picture_translate?source=gallery&picture_path="
                + Uri.encode(file.getPath())));
        JoviPictureTranslateDeepLinkActivity activity =
                Robolectric.buildActivity(JoviPictureTranslateDeepLinkActivity.class, link).create().get();
        assertTrue(activity.isFinishing());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureTranslateMainActivity.class.getName(), opened.getComponent().getClassName());

        PictureTranslateMainActivity photo = Robolectric.buildActivity(PictureTranslateMainActivity.class, opened).setup().get();
        // Idling runs work the photo screen posted during setup before its crop view is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(photo.findViewById(com.vivo.system.translators.R.id.crop_picture));
    }
}
